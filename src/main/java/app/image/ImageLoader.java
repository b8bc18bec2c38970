/*
 * Loads remote images as Android bitmaps. It keeps a disk cache whose files are rewritten
 * downsampled as JPEG, plus an optional low quality ".lq" copy of each cached file. The public
 * loaders check a cancellation flag and a cache switch. They then either decode straight from the
 * network through downloadBitmap, or, while holding one lock object per path obtained from
 * StringPool, decode the cached file or fetch it through downloadToFile and downloadAndDecode.
 * Most decodes first run calculateInSampleSize on a separate stream, comparing the image's byte
 * size with the limit of an ImageQuality, and the two cache loaders pass their result through
 * rotateByExif. The limits are static state changed by applyQualityLimits, and addReflection is a
 * standalone drawing helper.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.ExifInterface;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.util.AppLogger;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * An utility class with image related functions.
 *
 */
public abstract class ImageLoader {
	
	/**
	 * Each constant copies its limit from the static fields once, when the enum is first
	 * initialized, so applyQualityLimits only changes these limits if it runs before ImageQuality
	 * is first used.
	 */
	public enum ImageQuality {
		LOW (getLowLimit()), HIGH (getHighLimit()), MEDIUM (getMediumLimit());
		ImageQuality(int limit) {
			this.limit = limit;
		}
		
		private int limit;
		
		public int getLimit() {
			return limit;
		}
	}
	
	final private static String logTag = "e";

	/**
	 * Defaults equal the values applyQualityLimits sets for the LOW performance level; each is a
	 * byte budget compared with width times height times four.
	 */
	private static int lowLimit = 70000;
	private static int highLimit = 670000;
	private static int mediumLimit = 370000;
	
	static int getHighLimit() {
		return highLimit;
	}

	static int getLowLimit() {
		return lowLimit;
	}
	
	static int getMediumLimit() {
		return mediumLimit;
	}
	
	/**
	 * Decodes the image at path with the LOW sample size and writes that bitmap as JPEG to path
	 * plus ".lq", returning the bitmap, or null on failure after deleting the ".lq" file. The
	 * stream only feeds the bounds pass; pixels are decoded from the path again. A missing source
	 * file fails at the FileInputStream and returns null before any ".lq" file exists.
	 */
	private static Bitmap decodeLowQuality(String path) {
		File imageFile = new File(path);

		InputStream is;
		OutputStream os = null;
		Bitmap ret;
		File lowQualityImage = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			is = new FileInputStream(imageFile);
			opts.inSampleSize = calculateInSampleSize(is, ImageQuality.LOW);
			ret = BitmapFactory.decodeFile(path, opts);

			lowQualityImage = new File(path + ".lq");
			lowQualityImage.createNewFile();
		} catch (IOException e) {
			if (lowQualityImage != null) {
				lowQualityImage.delete();
			}
			AppLogger.error(logTag, e.getMessage(), e);
			return null;
		}

		try {
			os = new FileOutputStream(lowQualityImage);
			// If decoding returned null, this call throws and the catch below deletes the empty
			// ".lq" file.
			ret.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();

		} catch (Exception e) {
			lowQualityImage.delete();
			AppLogger.error(logTag, e.getMessage(), e);
			return null;
		} finally {

			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					AppLogger.error(logTag, e.getMessage(), e);
				}
			}

			try {
				is.close();
			} catch (IOException e) {
				AppLogger.error(logTag, e.getMessage(), e);
			}

		}

		return ret;
	}
	
	/**
	 * Downloads the image to imagePath, decodes it with the sample size for quality, and
	 * overwrites the file with that downsampled bitmap, so the cache holds the reduced image.
	 * Returns null on a failed or cancelled download or a failed write.
	 */
	private static Bitmap downloadAndDecode(final String urlStr,
			final String imagePath, AtomicBoolean cancelled, ImageQuality quality) {
		AppLogger.error("imagePath", imagePath + "");
		// imagePath must contain '/', otherwise lastIndexOf gives -1 and substring throws.
		final File folder = new File(imagePath.substring(0, imagePath.lastIndexOf('/')));
		final File imageFile = new File(imagePath);

		// This block and the decode block below use the same class lock as the synchronized static
		// downloadBitmap, so these steps never overlap with it.
		synchronized (ImageLoader.class) {
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}

		boolean reachedEndOfStream = downloadToFile(urlStr, imageFile, cancelled);

		if (! reachedEndOfStream) {
			return null;
		} else {
			// The copy may finish just as the flag is set; the complete file is then deleted so a
			// cancelled request leaves no cache entry.
			if (cancelled.get()) {
				imageFile.delete();
				return null;
			}

			FileOutputStream os = null;
			InputStream is = null;

			// We need to ask Android decoder to scale the image if it is
			// too big
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The stream is consumed by the bounds pass, so it is closed here and the pixels are
			// decoded from the path.
			try {
				is = new FileInputStream(imageFile);
				opts.inSampleSize = calculateInSampleSize(is, quality);
			} catch (FileNotFoundException e) {
				AppLogger.error(logTag, e.getMessage(), e);
				return null;
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e1) {
					AppLogger.error(logTag, e1.getMessage(), e1);
				}
			}

			// decode and compress
			synchronized (ImageLoader.class) {
				final Bitmap bitmap = BitmapFactory.decodeFile(imagePath,
						opts);

				// The orientation tag is read before the file is replaced, because the JPEG that
				// compress writes carries no EXIF data; it is restored afterwards so rotateByExif
				// still finds it.
				String orientation = null;
				try {
					orientation = new ExifInterface(imagePath).getAttribute(ExifInterface.TAG_ORIENTATION);
				} catch (IOException e) {
					AppLogger.warning(logTag, e.getMessage(), e);
				}

				imageFile.delete();
				try {
					imageFile.createNewFile();
				} catch (Exception e) {
					imageFile.delete();
					AppLogger.error(logTag, e.getMessage(), e);
				}
				try {
					os = new FileOutputStream(imageFile);
					// set JPEG quality -- argument to compress
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					os.flush();

					if (orientation != null) {
						try {
							ExifInterface exif = new ExifInterface(imagePath);
							exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
							exif.saveAttributes();
						} catch (IOException e) {
							AppLogger.warning(logTag, e.getMessage(), e);
						}
					}

					// Returned unrotated; loadBitmapFromCache rotates it and loadBitmapWithPreview
					// recycles it.
					return bitmap;
				} catch (Exception e) {
					imageFile.delete();
					AppLogger.error(logTag, e.getMessage(), e);
					return null;
				} finally {
					try {
						if (os != null) {
							os.close();
						}
					} catch (IOException e1) {
						AppLogger.error(logTag, e1.getMessage(), e1);
					}
				}
			}
		}
	}
	
	/**
	 * Streams the URL into imageFile and returns true only when the copy completes; any exception
	 * or unfinished copy deletes the partial file and returns false.
	 */
	private static boolean downloadToFile(final String url, File imageFile,
			AtomicBoolean cancelled) {
		InputStream is = null;
		FileOutputStream os = null;

		try {
			imageFile.createNewFile();
			URL imageUrl = null;
			imageUrl  = new URL(url);
			URLConnection yc = (URLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
			yc.setRequestProperty("User-Agent","Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
			is = yc.getInputStream();
			os = new FileOutputStream(imageFile);
			// A false result is treated as cancellation.
			if (StreamCopier.copy(is, os,
					cancelled)) { // false if interrupted
				return true;
			} else {
				imageFile.delete();
				AppLogger.error(logTag, "Downloading was canceled.");
			}
		} catch (Exception e) {
			imageFile.delete();
			AppLogger.error(logTag, e.getMessage(), e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				AppLogger.error(logTag, e.getMessage(), e);
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				AppLogger.error(logTag, e.getMessage(), e);
			}
		}
		return false;
	}
	
	/**
	 * Decodes straight from the network without touching the disk. Being synchronized static, it
	 * shares the ImageLoader class lock with the decode blocks in downloadAndDecode.
	 */
	public synchronized static Bitmap downloadBitmap(String path, final AtomicBoolean isCancelled, ImageQuality quality) {
		InputStream in = null;
		InputStream is = null;
		
		try {
			URL url = new URL(path);
			URLConnection yc = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			yc.setRequestProperty("User-Agent","Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
			is = yc.getInputStream();
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A second connection is opened because the first stream is consumed by the bounds
			// pass, so the image is requested twice.
			yc = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			yc.setRequestProperty("User-Agent","Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
			opts.inSampleSize = calculateInSampleSize(is, quality);
			in = yc.getInputStream();

			return BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			AppLogger.error(logTag, e.getMessage(), e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					AppLogger.error(logTag, e.getMessage(), e);
				}
			}
			
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					AppLogger.error(logTag, e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Lets you load images from cache or download in realtime if cache is
	 * missing.
	 * 
	 * @param urlStr
	 *            the URL for the image
	 * @param imagePath
	 *            the path for cached image in the sd card
	 * @param cancelled
	 *            if this AtomicBoolean becomes true, current task to get the
	 *            bitmap will be cancelled.
	 * @return null if cancelled, otherwise the Bitmap that was restored from
	 *         cache or downloaded from internet
	 */
	public static Bitmap loadBitmapFromCache(final String urlStr,
			final String imagePath, AtomicBoolean cancelled, AtomicBoolean cacheEnabled, ImageQuality quality) {
		if (cancelled.get()) {
			return null;
		}

		// With the cache off, the image is fetched directly and never written, and no EXIF
		// rotation is applied.
		if (!cacheEnabled.get()) {
			return downloadBitmap(urlStr, cancelled, quality);
		}

		// protect access to the particular image path, so that several
		// threads do not read and write the same file at once
		synchronized (StringPool.intern(imagePath)) {

			// check if image was cached
			final File imageFile = new File(imagePath);
			BitmapFactory.Options opts = new BitmapFactory.Options();

			// For a cached file the sample size is computed from the stored, possibly already
			// downsampled image; a fresh download gets its sample size inside downloadAndDecode.
			if (imageFile.exists()) {
				InputStream in = null;
				try {
					in = new FileInputStream(imageFile);
					opts.inSampleSize = calculateInSampleSize(in, quality);
				} catch (IOException e) {
					AppLogger.error(logTag, e.getMessage(), e);
					return null;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							AppLogger.error(logTag, e.getMessage(), e);
						}
					}
				}
			}

			Bitmap bitmap = null;
			if (!imageFile.exists()) {
				bitmap = downloadAndDecode(urlStr, imagePath, cancelled, quality);
			} else {
				bitmap = BitmapFactory.decodeFile(imagePath, opts);
			}

			// cacheEnabled is read again since another thread may have cleared it; only then does
			// a null result fall back to a direct download, otherwise null goes on to
			// rotateByExif.
			if (bitmap == null && !cacheEnabled.get()) {
				return downloadBitmap(urlStr, cancelled, quality);
			}

			return rotateByExif(bitmap, imagePath);
		}
	}
	
	/**
	 * Loads the low quality (".lq") copy of a cached image, downloading the
	 * image and creating the copy if they are missing.
	 */
	public static Bitmap loadBitmapWithPreview(final String urlStr,
			String imagePath, AtomicBoolean cancelled, AtomicBoolean cacheEnabled) {

		// Spaces are removed before the path serves as lock key and file name, so paths differing
		// only in spaces share one cache entry.
		imagePath = imagePath.replace(" ", "");

		if (cancelled.get()) {
			return null;
		}

		if (!cacheEnabled.get()) {
			return downloadBitmap(urlStr, cancelled, ImageQuality.LOW);
		}

		synchronized (StringPool.intern(imagePath)) {

			Bitmap bitmap = null;
			final File imageFile = new File(imagePath);

			if (! imageFile.exists()) {
				// we are not buffered :( download
				bitmap = downloadAndDecode(urlStr, imagePath, cancelled, ImageQuality.HIGH);
				
				// Only the file on disk is needed here, so the full bitmap is freed at once.
				if(bitmap != null)
					bitmap.recycle();
			}

			// If cancellation arrived during the download, the method skips ahead and returns
			// null.
			if (!cancelled.get()) {

				final File lowQualityImage = new File(imagePath + ".lq");

				// An existing copy is decoded without a sample size, since it was written already
				// downsampled.
				if (lowQualityImage.exists()) {
					bitmap = BitmapFactory
							.decodeFile(imagePath + ".lq");
				} else {
					// create the low quality copy
					bitmap = decodeLowQuality(imagePath);
				}

				if (bitmap == null && !cacheEnabled.get()) {
					return downloadBitmap(urlStr, cancelled, ImageQuality.LOW);
				}

				// Orientation comes from the main file, because the ".lq" copy is written without
				// an EXIF tag.
				return rotateByExif(bitmap, imagePath);
			}
		}

		// we were cancelled
		return null;
	}
	
	/**
	 * @param bitmap
	 * @return original bitmap with a fading mirrored reflection added below it
	 */
	public static Bitmap addReflection(Bitmap bitmap) {

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Example: a 200x101 bitmap gives hh 50, so rows 50 to 99 are flipped and the result is
		// 200x151.
		int hh = h / 2;

		// Get the flipped image
		Matrix flip = new Matrix();
		flip.preScale(1f, -1f);
		Bitmap flippedImage = Bitmap.createBitmap(bitmap, 0, hh, w, hh, flip,
				false);

		// Assemble the mirrored bitmap graphic.
		Bitmap mirrorImage = Bitmap.createBitmap(w, h + hh,
				Bitmap.Config.ARGB_8888);
		Canvas mirrorComposite = new Canvas(mirrorImage);

		mirrorComposite.drawBitmap(bitmap, 0f, 0f, (Paint) null);
		mirrorComposite.drawRect(0f, h, w, h, new Paint());
		mirrorComposite.drawBitmap(flippedImage, 0f, h, null);

		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0f, bitmap.getHeight(), 0f,
				mirrorImage.getHeight(), 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		// DST_IN scales the reflection's pixels by the gradient's alpha, which produces the fade
		// across the added area.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mirrorComposite.drawRect(0f, h, w, mirrorImage.getHeight(), paint);

		return mirrorImage;
	}

	
	/**
	 * Using the InputStream to extract the image metadata we need to choose the
	 * correct scale.
	 * 
	 * @param is
	 *            InputStream containing the image to decode
	 * @param imageQuality
	 *            quality whose limit the decoded size is compared to
	 * @return a compression value
	 */
	public static int calculateInSampleSize(InputStream is, ImageQuality imageQuality) {
		// Only the header is read, so no pixel memory is allocated, but the stream is left
		// consumed.
		final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        final int size = options.outHeight * options.outWidth * 4;
        // Example: 1000x1000 px gives 4,000,000 bytes; with a limit of 70,000 the per-side result
        // is round(sqrt(57.14)) = 8.
        int compress = (int) Math.round(Math.sqrt(size / (double)imageQuality.getLimit()));

        AppLogger.info(logTag, "size: " + size + " compress: " + compress + " max: " + imageQuality.getLimit());

        // Small images can round to 0; for example 50x50 gives 10,000 bytes, sqrt(10,000 / 70,000)
        // ≈ 0.38, rounded to 0, so 1 is returned and the image is decoded at full size.
        return (compress > 0 ? compress : 1);
}

	/**
	 * Maps the three rotation orientation values to degrees; any other value, a missing tag or an
	 * unreadable file leaves rotation at 0 and returns the same bitmap object. A 90 or 270
	 * rotation yields a new filtered bitmap with width and height swapped.
	 */
	public static Bitmap rotateByExif(final Bitmap bitmap, final String imagePath) {
		int rotation = 0;
		try {
			final ExifInterface exifOrientation = new ExifInterface(imagePath);

			switch (exifOrientation.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			}
		} catch (IOException e) {
			AppLogger.warning(logTag, e.getMessage(), e);
		}

		AppLogger.info("io","Rotate: " + rotation);

		if (rotation == 0) {
			return bitmap;
		} else {
			final Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
	}
	
	/**
	 * Sets the three byte limits for a performance level; a level without a case leaves them
	 * unchanged.
	 */
	public static void applyQualityLimits(DorteviaApp.PerformanceLevel performanceLevel) {
		switch (performanceLevel) {
			case LOW:
				lowLimit = 70000;
				highLimit = 670000;
				mediumLimit = 370000;
				break;

			case NORMAL:
				lowLimit = 100000;
				highLimit = 1500000;
				mediumLimit = 400000;
				break;

			case HIGH:
				lowLimit = 150000;
				highLimit = 2000000;
				mediumLimit = 700000;
				break;


		}
	}

}
