// Stand-in for the android-gif-drawable library, written from this app's calls: its GIF decoder is
// native Android code that cannot run here, so the drawable shows the resource's first frame as
// Android's own BitmapFactory decodes it (an empty drawable when that gives nothing).
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(Resources res, int id) throws IOException {
		super(res, BitmapFactory.decodeResource(res, id));
	}
}
