/*
 * Tests of the profile screens: nickname, email and phone binding, avatar upload, and loading the
 * head picture when the cached copy is broken. Each screen saves with its title-bar right button.
 * A success is checked on the server's user record, in AppPrefs and by the screen finishing. The
 * checks-input tests assert that no request reached the server.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.beltador.carcarnet.activity.mine.BindPhoneActivity;
import com.beltador.carcarnet.activity.mine.NickNameSettingActivity;
import com.beltador.carcarnet.activity.mine.SettingMainActivity;
import com.beltador.carcarnet.lanbingnew.BeltadorBindEmailActivity;
import com.beltador.carcarnet.server.AccountApi;
import com.beltador.carcarnet.server.Store;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.FileStorage;

public class ProfileTest extends AccountScreenTest {

	/**
	 * Opens a screen with an empty intent, for screens that need no extras.
	 */
	private <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent()).setup().get();
	}

	/** The nickname is changed on the server and kept; an empty one is refused first. */
	@Test
	public void changeNickname() {
		Store.User user = loginAs("13600000001", "pw");
		NickNameSettingActivity nick = open(NickNameSettingActivity.class);
		type(nick, R.id.et_nickname_name, "");
		nick.findViewById(R.id.relRight).performClick();
		assertEquals("新的昵称不能为空!", toast());

		type(nick, R.id.et_nickname_name, "小明");
		clickAndWaitForToast(nick, R.id.relRight);
		assertEquals("修改昵称成功!", toast());
		// The server keeps the nickname in the user's name field.
		assertEquals("小明", user.name);
		assertEquals("小明", AppPrefs.getInstance().getNickname());
		assertTrue(nick.isFinishing());
	}

	/** A new email address is bound and kept. */
	@Test
	public void bindEmail() {
		Store.User user = loginAs("13600000002", "pw");
		BeltadorBindEmailActivity bind = open(BeltadorBindEmailActivity.class);
		type(bind, R.id.et_bindemail_email, "bound@example.com");
		clickAndWaitForToast(bind, R.id.relRight);
		assertEquals("绑定邮箱成功!", toast());
		assertEquals("bound@example.com", user.email);
		assertEquals("bound@example.com", AppPrefs.getInstance().getEmail());
		assertTrue(bind.isFinishing());
	}

	/** The bind-email screen's checks: empty, then not an address. */
	@Test
	public void bindEmailChecksInput() {
		loginAs("13600000003", "pw");
		BeltadorBindEmailActivity bind = open(BeltadorBindEmailActivity.class);
		type(bind, R.id.et_bindemail_email, "");
		bind.findViewById(R.id.relRight).performClick();
		assertEquals("新的邮箱不能为空!", toast());
		type(bind, R.id.et_bindemail_email, "bound.example.com");
		bind.findViewById(R.id.relRight).performClick();
		assertEquals("请输入正确的邮箱地址", toast());
		assertTrue(server.calls.isEmpty());
	}

	/** A new phone number is bound and kept. */
	@Test
	public void bindPhone() {
		Store.User user = loginAs("13600000004", "pw");
		BindPhoneActivity bind = open(BindPhoneActivity.class);
		type(bind, R.id.et_bindphone_phonenumber, "13611112222");
		clickAndWaitForToast(bind, R.id.relRight);
		assertEquals("绑定成功!", toast());
		assertEquals("13611112222", user.phone);
		assertEquals("13611112222", AppPrefs.getInstance().getPhone());
		assertTrue(bind.isFinishing());
	}

	/** The bind-phone screen's checks: empty, then not 11 digits. */
	@Test
	public void bindPhoneChecksInput() {
		loginAs("13600000005", "pw");
		BindPhoneActivity bind = open(BindPhoneActivity.class);
		type(bind, R.id.et_bindphone_phonenumber, "");
		bind.findViewById(R.id.relRight).performClick();
		assertEquals("新的手机号不能为空!", toast());
		// Six digits fail the screen's 11-digit rule.
		type(bind, R.id.et_bindphone_phonenumber, "136111");
		bind.findViewById(R.id.relRight).performClick();
		assertEquals("请使用正确的手机号!", toast());
		assertTrue(server.calls.isEmpty());
	}

	/** A picture from the gallery is cropped, saved and uploaded; its portrait URL is kept. */
	@Test
	public void uploadAvatar() throws Exception {
		// The phone has a mounted card with room on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 blocks, 50000 free and 50000 available for the card, so its space query
		// finds room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Store.User user = loginAs("13600000006", "pw");
		SettingMainActivity setting = open(SettingMainActivity.class);
		setting.findViewById(R.id.iv_settingmain_head).performClick();
		// Picks the gallery row of the head dialog, which starts an ACTION_GET_CONTENT request.
		ShadowDialog.getLatestDialog().findViewById(R.id.rel_sethead_fromlib).performClick();
		Intent gallery = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Delivering a gallery result makes the screen start the crop request for that picture.
		shadowOf(setting).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(setting).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());

		Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The crop result carries a 32×32 red bitmap under the "data" extra.
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		idleUntil(() -> "上传用户头像成功!".equals(toast()));

		// The screen saves the cropped head as vv/headpic/<user id>.jpg on the card, and the bytes
		// uploaded must equal that file.
		File saved = new File(Environment.getExternalStorageDirectory(), "vv/headpic/" + user.id + ".jpg");
		assertArrayEquals(Files.readAllBytes(saved.toPath()), AccountApi.heads.get(user.id));
		assertEquals(user.portrait, AppPrefs.getInstance().getHeadUrl());
		// The kept portrait URL is the one the server set, and it points at the test server.
		assertTrue(user.portrait.startsWith(server.url()));
	}

	/** A cached head that no longer decodes is passed over: the head is loaded from the server. */
	@Test
	public void corruptCachedHeadIsLoadedAnew() throws Exception {
		// Invalid image data now decodes to null, so the three-byte cache file counts as
		// unreadable.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Store.User user = loginAs("13600000007", "pw");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A real 40×40 JPEG; its width tells the server's copy apart from anything else.
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		AccountApi.heads.put(user.id, jpeg.toByteArray());
		AppPrefs.getInstance().setHeadUrl(server.url() + "/file?method=head&userid=" + user.id);
		// The cache name is the URL's part after the host followed by "_150x150.jpg", which is how
		// this test writes the entry the loader looks for.
		File cached = new File(FileStorage.headPicDir + "file?method=head&userid=" + user.id + "_150x150.jpg");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 });

		ImageView head = (ImageView) open(SettingMainActivity.class).findViewById(R.id.img_qunheadnetworkimage_one);
		// The image loader hands its replies over after a 100 ms delay.
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The width is 40 only once the picture from the server has been shown.
			return ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40;
		});
	}
}
