// Stand-in for the phone under Robolectric: its card mounted with free space, its media provider,
// and photos on the card as the camera and the media scanner leave them. Used by the tests and the
// start.
package device;

import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

public class Device {

	public static void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setFreeBlocks(25000);
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	// Free space on the card, in blocks of 4096 bytes.
	public static void setFreeBlocks(int blocks) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, blocks, blocks);
	}

	/**
	 * A photo of noise (a JPEG of some 30 KiB) in DCIM/folder, listed in MediaStore; the device's
	 * thumbnails are this photo.
	 */
	public static File takePhoto(String folder, String name) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
		dir.mkdirs();
		File photo = new File(dir, name + ".jpg");
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(name.hashCode());
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, random.nextInt());
		ImageIO.write(image, "jpg", photo);

		ContentValues values = new ContentValues();
		values.put(ImageColumns.DATA, photo.getPath());
		values.put(ImageColumns.DISPLAY_NAME, photo.getName());
		values.put(ImageColumns.DATE_TAKEN, System.currentTimeMillis());
		values.put(ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(ImageColumns.SIZE, photo.length());
		RuntimeEnvironment.getApplication().getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		ShadowMediaStore.setStubBitmapForThumbnails(BitmapFactory.decodeFile(photo.getPath()));
		return photo;
	}
}
