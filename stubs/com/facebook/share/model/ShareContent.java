// Stand-in for the Facebook SDK (sharing and app events are services, not rebuilt): content to share.
package com.facebook.share.model;

public abstract class ShareContent {
}
