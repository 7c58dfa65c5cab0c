/*
 * Keeps a reference to its owning view and declares no methods of its own.
 */
package cn.com.qualezo.sdk.show.video;

final class EmptyListener implements cn.com.qualezo.sdk.show.event.EmptyListener {

	final RichMediaAdView owner;

	EmptyListener(RichMediaAdView owner){
		this.owner = owner;
	}
	
}
