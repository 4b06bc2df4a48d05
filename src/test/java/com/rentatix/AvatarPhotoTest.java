/*
 * Walks the camera avatar path through a shadow activity. selectPhoto_Camera starts an image
 * capture whose output is a file-provider uri. A cancelled capture stops there, while an accepted
 * one starts a crop on the same uri. An accepted crop reads the file and posts it as base64 under
 * pick_photo.
 */
package com.rentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.rentatix.common.sdk.AOMSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

public class AvatarPhotoTest extends GameTestBase {

	/** A 1x1 PNG. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

	@Test
	public void cameraThenCropSendsThePicture() throws Exception {
		listen("pick_photo");
		GameActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		AOMSDK.selectPhoto_Camera(0);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content://com.dreamspark.royal.adventure.fileProvider/pictures/tempCamera.png", photo.toString());

		// A cancelled capture must not start the crop.
		shadow.receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivityForResult());

		// RESULT_OK with null data is enough, because the photo is found through the output uri
		// and not through the result intent.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		assertEquals(photo, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The uri is also put in ClipData, and the intent grants write permission, so the crop app
		// can write back into the same file.
		assertEquals(photo, crop.intent.getClipData().getItemAt(0).getUri());
		assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);

		// The picture is written to where the provider uri points just before the crop result
		// arrives, since no camera or crop app runs in the test.
		File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tempCamera.png");
		Files.write(file.toPath(), Base64.decode(PNG, Base64.DEFAULT));
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertEquals(1, posts.size());
		JSONObject picture = new JSONObject(posts.get(0).substring("pick_photo ".length()));
		assertFalse(picture.getString("base64").isEmpty());
		// ISO-8859-1 maps each byte to exactly one char, so the decoded bytes can be compared as
		// text against the PNG signature.
		assertTrue(new String(Base64.decode(picture.getString("base64"), Base64.DEFAULT), "ISO-8859-1").startsWith("\u0089PNG"));
	}
}
