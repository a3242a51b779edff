// Stand-in for Album's gallery screen (album 2.1.3 needs the pre-AndroidX support library): the
// stand-in album previews nothing; the class is here for the app's checks of which activity runs.
package com.yanzhenjie.album.app.album;

import android.app.Activity;

public class GalleryActivity extends Activity {
}
