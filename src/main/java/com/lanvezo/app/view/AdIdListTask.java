/*
 * Fetches the ad-slot ID list for one VideoViewShell on a background thread and hands the result
 * back on the main thread. doInBackground requests the list only when a non-empty token exists and
 * keeps the body only on HTTP 200, returning null in every other case. onPostExecute then either
 * parses and stores the list for the owner or ends the pre-roll.
 */
package com.lanvezo.app.view;

import android.os.AsyncTask;

import com.lanvezo.app.data.AdIdStore;
import com.lanvezo.app.info.SdkInfo;
import com.lanvezo.app.util.HttpResult;
import com.lanvezo.app.util.HttpUtil;

final class AdIdListTask extends AsyncTask<Object, Object, Object> {
    final VideoViewShell owner;

    AdIdListTask(VideoViewShell vs) {
        owner = vs;
    }

    @Override
    protected void onPostExecute(Object result) {
        String adids = (String) result;
        if (adids != null) {
            AdIdStore.adIds = VideoViewShell.parseAdIds(adids);
            // Message 4 is the same one requestPreAdIds posts when the IDs are already cached, so
            // both routes continue the same way.
            owner.mHandler.sendEmptyMessage(4);
        } else {
            owner.mPreAdListener.onAdStopped();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        String token = SdkInfo.getToken();
        String adids = null;
        if (token != null && token.length() > 0) {
            String urlStr = SdkInfo.server + "/advertising/id_list?token=" + token;
            HttpResult response = HttpUtil.fetch(urlStr,null,null, false, null);
            System.out.println("AcmeMplus adList status：" + response.statusCode + " content：" + response.content);
            if (response.statusCode == 200) {
                adids = response.content;
            }
        }
        return adids;
    }
}
