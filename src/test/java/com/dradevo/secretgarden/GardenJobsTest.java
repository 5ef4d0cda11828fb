/*
 * End-to-end tests of the vault: browsing, folder jobs, adding, viewing, moving, deleting,
 * recovering, and the gallery picker. Before each test the session holds PIN and two photos, a and
 * b, exist. Setup goes straight through GardenUtil: hide feeds addPic the same "path|id" strings
 * the gallery produces. The checks then go through the screens and the AppDriver helpers, and read
 * back through GardenUtil, the files, and the media provider's count.
 */
package com.dradevo.secretgarden;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore.Images;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradevo.common.SessionManager;
import com.dradevo.common.Util;
import com.dradevo.secretgarden.photo.gallery.ActivityGallery;
import com.dradevo.secretgarden.photo.garden.ActivityGarden;
import com.dradevo.secretgarden.photo.garden.GardenStruct;
import com.dradevo.secretgarden.photo.garden.GardenUtil;
import com.dradevo.secretgarden.photo.viewpic.ActivityViewPic;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import device.Device;

public class GardenJobsTest extends AppDriver {
	private static final String PIN = "2468";
	private final Application app = RuntimeEnvironment.getApplication();
	private final GardenUtil util = new GardenUtil(app);
	private File a, b;

	@Before
	public void setUpVault() throws Exception {
		// GardenUtil works on the session's account, so the session must be set before any call.
		SessionManager.setSessionId(PIN);
		util.getFolderList(-1); // as the vault screen's first load, which makes the folder table
		a = Device.takePhoto("Camera", "a");
		b = Device.takePhoto("Camera", "b");
	}

	@Test
	public void browseShowsFoldersThenRootPicturesAndOpensAFolder() throws Exception {
		util.addFolder("Trips");
		File c = Device.takePhoto("Camera", "c");
		// The root gets a and b, and the folder gets c.
		hide(-1, a, b);
		hide(folderId("Trips"), c);
		ActivityGarden garden = login(PIN);
		GridView grid = grid(garden);

		// The root lists the folder and then its two pictures.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Trips", text(cell(grid, 0), R.id.txt_garden_item_name));
		// Picture cells show the thumbnail written beside the hidden file.
		assertNotNull(((BitmapDrawable) ((ImageView) cell(grid, 1).findViewById(R.id.img_garden_item)).getDrawable()).getBitmap());
		tap(grid, 0);
		// Inside the folder only c is listed.
		assertEquals(1, grid.getAdapter().getCount());
		garden.onBackPressed();
		assertEquals(3, grid.getAdapter().getCount());
		garden.onBackPressed();
		assertTrue(garden.isFinishing());
	}

	@Test
	public void newFolderIgnoresAnEmptyNameAndRefusesANameInUse() throws Exception {
		ActivityGarden garden = login(PIN);
		// An empty name leaves the dialog open.
		newFolder(garden, "");
		assertTrue(dialog().isShowing());
		click(dialog(), R.id.btn_dialog_newfolder_cancel);
		newFolder(garden, "Trips");
		newFolder(garden, "Family");
		// Folders are listed in creation order, so Family is second.
		assertEquals("Family", text(cell(grid(garden), 1), R.id.txt_garden_item_name));

		// A name already in use shows a toast and keeps the dialog open, and no folder is added.
		newFolder(garden, "Trips");
		assertEquals(string(R.string.str_newfolder_exit), toast());
		assertTrue(dialog().isShowing());
		assertEquals(2, grid(garden).getAdapter().getCount());
	}

	@Test
	public void renameRenamesTheOneCheckedFolder() throws Exception {
		util.addFolder("Trips");
		util.addFolder("Family");
		ActivityGarden garden = login(PIN);
		GridView grid = grid(garden);
		longPress(grid, 0);
		longPress(grid, 1);
		Dialog before = dialog();
		// With two folders checked, rename opens no dialog, so the latest dialog stays the same.
		click(garden, R.id.btn_garden_rename);
		assertSame(before, dialog());

		// Unchecks Family, leaving only Trips checked.
		longPress(grid, 1);
		click(garden, R.id.btn_garden_rename);
		// Pressing OK before the name has been changed leaves the dialog open.
		click(dialog(), R.id.btn_dialog_rename_ok);
		assertTrue(dialog().isShowing());
		((EditText) dialog().findViewById(R.id.edit_dialog_rename)).setText("Holidays");
		click(dialog(), R.id.btn_dialog_rename_ok);
		assertEquals("Holidays", text(cell(grid, 0), R.id.txt_garden_item_name));
		assertEquals("Family", text(cell(grid, 1), R.id.txt_garden_item_name));
	}

	@Test
	public void addHidesThePickedPicturesInTheChosenFolder() throws Exception {
		util.addFolder("Trips");
		ActivityGarden garden = login(PIN);
		add(garden, 2);
		ListView folders = (ListView) dialog().findViewById(R.id.list_dialog_hierarchy_folderlist);
		// Row 1 of the folder dialog is Trips.
		assertEquals("Trips", text(folders.getAdapter().getView(1, null, folders), R.id.text_listview_item_folderlist));
		boolean[] reloaded = { false };
		// The hide runs on a worker thread, so the test waits for the reload that follows it.
		grid(garden).getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				reloaded[0] = true;
			}
		});
		tap(folders, 1);
		await(() -> reloaded[0]);
		// Hidden photos are removed from the media provider.
		assertEquals(0, media());

		ArrayList<GardenStruct> hidden = util.getList(folderId("Trips"));
		assertEquals(2, hidden.size());
		for (GardenStruct gs : hidden) {
			File file = new File(gs.getStrFilename());
			// Each hidden file is named "1" and then digits, with ".hbs" at the end, in the app's
			// "files" directory, starts with the 640-character hex header, and has a non-empty
			// thumbnail next to it.
			assertTrue(file.getName().matches("1\\d+\\.hbs"));
			assertEquals(new Util().openOrCreateDirectory("files"), file.getParent());
			assertTrue(new String(Files.readAllBytes(file.toPath()), 0, 640, "US-ASCII").matches("[0-9A-F]{640}"));
			assertTrue(new File(file.getPath() + "@thumb").length() > 0);
		}
		assertFalse(a.exists() || b.exists());
	}

	@Test
	public void backInTheFolderDialogAfterAddHidesNothing() throws Exception {
		ActivityGarden garden = login(PIN);
		add(garden, 1);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Back closes the folder dialog without a folder being chosen.
		dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		for (Thread worker : Thread.getAllStackTraces().keySet())
			if (!before.contains(worker))
				worker.join(10000); // a hide, had one started

		assertFalse(dialog().isShowing());
		assertTrue(a.exists() && b.exists());
		assertEquals(2, media());
		// Nothing was hidden, neither at the root nor in folder 0.
		assertEquals(0, util.getList(-1).size() + util.getList(0).size());
	}

	@Test
	public void tappingAPictureViewsTheFolderFromIt() throws Exception {
		hide(-1, a, b);
		ActivityGarden garden = login(PIN);
		// With no folders, b is at position 1, so the viewer opens on page 1 of 2.
		tap(grid(garden), 1);
		ActivityViewPic viewer = next(garden);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, pager.getAdapter().getCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.img_fragment_view);
			await(() -> image.getDrawable() != null);
			// Each page's image must be decoded to a bitmap 160 pixels wide.
			assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		}
		// Viewing leaves no files in the "tmp" directory.
		assertEquals(0, new File(new Util().openOrCreateDirectory("tmp")).list().length);
	}

	@Test
	public void moveListsThePicturesInThePickedFolderButNotTheCurrentOne() throws Exception {
		util.addFolder("Trips");
		hide(-1, a, b);
		ActivityGarden garden = login(PIN);
		GridView grid = grid(garden);
		// Checks a and b, which come after Trips at position 0.
		longPress(grid, 1);
		longPress(grid, 2);
		click(garden, R.id.btn_garden_move);
		ListView folders = (ListView) dialog().findViewById(R.id.list_dialog_hierarchy_folderlist);
		// Row 0 is the root, marked as the current folder; picking it does nothing and the dialog
		// stays open.
		assertEquals("/-cur", text(folders.getAdapter().getView(0, null, folders), R.id.text_listview_item_folderlist));
		tap(folders, 0);
		assertTrue(dialog().isShowing());
		tap(folders, 1);

		assertFalse(dialog().isShowing());
		// After the move, the root shows only Trips, and opening Trips shows both pictures.
		assertEquals(1, grid.getAdapter().getCount());
		tap(grid, 0);
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void deleteAsksWithTheFolderCautionAndNoKeepsEverything() throws Exception {
		util.addFolder("Trips");
		hide(-1, a, b);
		ActivityGarden garden = login(PIN);
		GridView grid = grid(garden);
		// Only a picture is checked, so the confirm dialog shows the photo caution, and No removes
		// nothing.
		longPress(grid, 1);
		click(garden, R.id.btn_garden_delete);
		assertEquals(string(R.string.str_delete_photo_caution), text(dialog().getWindow().getDecorView(), R.id.text_dialog_confirm));
		click(dialog(), R.id.btn_dialog_confirm_no);
		assertEquals(3, grid.getAdapter().getCount());

		// With Trips checked as well, the dialog shows the folder caution; Yes deletes the folder
		// and a, leaving b.
		longPress(grid, 0);
		click(garden, R.id.btn_garden_delete);
		assertEquals(string(R.string.str_delete_folder_caution), text(dialog().getWindow().getDecorView(), R.id.text_dialog_confirm));
		click(dialog(), R.id.btn_dialog_confirm_yes);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(1, util.getFolderList(-1).size()); // the pseudo root "/" alone
	}

	@Test
	public void recoverPutsThePicturesBackByteForByte() throws Exception {
		byte[] orgA = Files.readAllBytes(a.toPath()), orgB = Files.readAllBytes(b.toPath());
		hide(-1, a, b);
		ActivityGarden garden = login(PIN);
		GridView grid = grid(garden);
		longPress(grid, 0);
		longPress(grid, 1);
		click(garden, R.id.btn_garden_recover);
		// No keeps both pictures hidden and leaves them out of the media provider.
		click(dialog(), R.id.btn_dialog_confirm_no);
		await(() -> grid.getAdapter().getCount() == 2);
		assertEquals(0, media());

		click(garden, R.id.btn_garden_recover);
		click(dialog(), R.id.btn_dialog_confirm_yes);
		await(() -> grid.getAdapter().getCount() == 0);
		// Yes writes both pictures, byte for byte, into the "SecretGarden_Photo" directory and
		// adds them back to the media provider.
		File[] back = new File(new Util().openOrCreateDirectory("SecretGarden_Photo")).listFiles();
		assertEquals(2, back.length);
		for (File file : back) {
			byte[] bytes = Files.readAllBytes(file.toPath());
			assertTrue(Arrays.equals(orgA, bytes) || Arrays.equals(orgB, bytes));
		}
		assertEquals(2, media());
	}

	@Test
	public void folderListFlagsTheCurrentFolderOnly() {
		util.addFolder("Trips");
		util.addFolder("Family");
		ArrayList<GardenStruct> list = util.getFolderList(folderId("Family"));
		assertEquals("/", list.get(0).getStrFolderName());
		int[] flags = { list.get(0).getnFlag(), list.get(1).getnFlag(), list.get(2).getnFlag() };
		// Only Family, the folder passed in, is flagged FLAG_OWN; the "/" entry is flagged
		// FLAG_OWN when -1 is passed.
		assertArrayEquals(new int[] { GardenStruct.FLAG_OTHER, GardenStruct.FLAG_OTHER, GardenStruct.FLAG_OWN }, flags);
		assertEquals(GardenStruct.FLAG_OWN, util.getFolderList(-1).get(0).getnFlag());
	}

	@Test
	public void addPicHidesOnlyTheGivenEntryAndNothingWhenTheCardIsFull() throws Exception {
		// Only a is hidden and removed from the provider; b stays.
		hide(-1, a);
		assertEquals(1, util.getList(-1).size());
		assertFalse(a.exists());
		assertEquals(1, media());

		// With the free-block count at 488, hiding b does nothing: nothing is listed, b is not
		// deleted, and the provider is unchanged.
		Device.setFreeBlocks(488);
		hide(-1, b);
		assertEquals(1, util.getList(-1).size());
		assertTrue(b.exists());
		assertEquals(1, media());
	}

	@Test
	public void pickerTakesTenPicturesEachOnce() throws Exception {
		// Nine more photos make 11 in the one bucket.
		for (int i = 0; i < 9; i++)
			Device.takePhoto("Camera", "more" + i);
		ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class).setup().get();
		// The 11th tap is refused because the picker stops at 10.
		pick(gallery, 11);
		assertEquals("10/10", text(gallery.getWindow().getDecorView(), R.id.gallery_txt_number));

		ViewGroup row = (ViewGroup) gallery.findViewById(R.id.layout_gallery_selected);
		// Removes the first pick, picture 1, from the selected row.
		row.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		// Picture 2 is already picked, so tapping it changes nothing; picture 1 can then be picked
		// again.
		tap(pics(gallery), 2);
		assertEquals("9/10", text(gallery.getWindow().getDecorView(), R.id.gallery_txt_number));
		tap(pics(gallery), 1);
		assertEquals("10/10", text(gallery.getWindow().getDecorView(), R.id.gallery_txt_number));
		assertEquals(10, row.getChildCount());
	}

	@Test
	public void aPictureTappedAsItsBucketReopensIsTheOneShown() throws Exception {
		ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class).setup().get();
		pick(gallery, 0);
		// Back returns to the bucket list; the bucket is then reopened, and a picture is tapped at
		// once.
		gallery.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// the bucket again, and at once a picture that the grid still shows
		buckets(gallery).performItemClick(null, 0, 0);
		tap(pics(gallery), 1);
		assertEquals("1/10", text(gallery.getWindow().getDecorView(), R.id.gallery_txt_number));
	}

	// Add: the gallery hands the first n pictures back, and the folder dialog asks where they go.
	private static void add(ActivityGarden garden, int n) throws Exception {
		// Each step is idled or awaited, so the gallery's result and the folder dialog are in
		// place when this returns.
		click(garden, R.id.btn_garden_add);
		ActivityGallery gallery = next(garden);
		pick(gallery, n);
		click(gallery, R.id.btn_gallery_ok);
		result(garden, gallery);
	}

	// Opens the gallery's one bucket and taps its first n pictures.
	private static void pick(ActivityGallery gallery, int n) throws Exception {
		await(() -> buckets(gallery).getAdapter() != null && buckets(gallery).getAdapter().getCount() == 1);
		tap(buckets(gallery), 0);
		// Taps positions 1 to n, so the picture grid must hold more than n cells first.
		await(() -> pics(gallery).getAdapter() != null && pics(gallery).getAdapter().getCount() > n);
		for (int i = 1; i <= n; i++)
			tap(pics(gallery), i);
	}

	private static GridView buckets(ActivityGallery gallery) {
		// Both grids use the same id, so each is found inside its own parent view.
		return (GridView) gallery.findViewById(R.id.view_gallerydir).findViewById(R.id.grid_gallery);
	}

	private static GridView pics(ActivityGallery gallery) {
		return (GridView) gallery.findViewById(R.id.view_gallerydetail).findViewById(R.id.grid_gallery);
	}

	private static GridView grid(ActivityGarden garden) {
		return (GridView) garden.findViewById(R.id.grid_garden);
	}

	private static View cell(AdapterView<?> grid, int position) {
		// Builds a new cell view from the adapter rather than reading the one on screen.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static void newFolder(ActivityGarden garden, String name) {
		click(garden, R.id.btn_garden_newfolder);
		((EditText) dialog().findViewById(R.id.edit_dialog_newfolder)).setText(name);
		click(dialog(), R.id.btn_dialog_newfolder_ok);
	}

	private int folderId(String name) {
		// Fails the test when no folder has that name.
		for (GardenStruct gs : util.getFolderList(-1))
			if (gs.getStrFolderName().equals(name))
				return gs.getnFolderId();
		throw new AssertionError(name);
	}

	// Hides the photos as ActivityGallery hands them on, "path|id".
	private void hide(int folder, File... photos) {
		ArrayList<String> picks = new ArrayList<String>();
		for (File photo : photos) {
			// The path is matched to its row in the media provider to get the id that goes after
			// "|".
			Cursor cursor = app.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" },
					"_data=?", new String[] { photo.getPath() }, null);
			cursor.moveToFirst();
			picks.add(photo.getPath() + "|" + cursor.getLong(0));
			cursor.close();
		}
		// Runs on the test thread, so the pictures are hidden by the time this returns.
		util.addPic(folder, picks);
	}

	private int media() {
		// Counts every external image row, hidden or not.
		Cursor cursor = app.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
