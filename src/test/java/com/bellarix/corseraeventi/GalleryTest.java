/*
 * Drives the image and video galleries. openGallery starts the server and the app and goes through
 * the left menu to a gallery's grid, and the tests then open grid items into the full-screen
 * GalleryDetailViewPager or into the video player. Page changes come from AppRunner.swipe. Zooming
 * is done by pinch, which builds raw two-finger MotionEvents through fingers and feeds them to the
 * pager. TouchImageView.pagerCanScroll tells whether the current image lets the pager take a drag.
 * The video tests read the path and state recorded by Robolectric's ShadowVideoView instead of
 * playing any media.
 */
package com.bellarix.corseraeventi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bellarix.corseraeventi.fragment.GalleryDetailArticleFragment;
import com.bellarix.corseraeventi.fragment.GalleryDetailSectionFragment;
import com.bellarix.corseraeventi.fragment.GallerySectionFragment;
import com.bellarix.corseraeventi.fragment.VideoFragment;
import com.bellarix.corseraeventi.widget.GalleryDetailViewPager;
import com.bellarix.corseraeventi.widget.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/** From the left menu to the grid of the named gallery of the given home. */
	private static CorriereEventi openGallery(String home, String gallery) throws Exception {
		// There is no @Before, because articleImageOpensTheArticleGalleryWhoseVideoPagePlays
		// starts from the home list rather than a gallery, so each test starts the server and the
		// app itself.
		AppRunner.server();
		CorriereEventi app = AppRunner.start().get();
		app.toggleLeftMenu();
		AppRunner.idle(500);
		AppRunner.tap(app, home);
		AppRunner.tap(app, gallery);
		return app;
	}

	private static GalleryDetailViewPager pager(CorriereEventi app) {
		return (GalleryDetailViewPager) app.findViewById(R.id.viewPager_gallery);
	}

	@Test
	public void gridImageOpensFullScreenAtItsPositionSwipesAndTapTogglesTheCaption() throws Exception {
		CorriereEventi app = openGallery("Galleria immagini", "Le opere di Modigliani");
		assertEquals(3, ((GridView) app.findViewById(R.id.gridview)).getCount());
		// Opening grid item 1 must put the pager on index 1, the tapped position, rather than on
		// the first image.
		AppRunner.item(app, 1);
		assertTrue(AppRunner.current(app) instanceof GalleryDetailSectionFragment);
		View caption = app.findViewById(R.id.gallery_caption_container);
		TextView captionText = (TextView) app.findViewById(R.id.gallery_caption_text);
		assertEquals(1, pager(app).getCurrentItem());
		assertEquals("Nudo disteso", captionText.getText().toString());
		// The caption starts hidden, and a click on the current image shows it.
		assertEquals(View.GONE, caption.getVisibility());
		AppRunner.click(pager(app).getCurrentView());
		AppRunner.idle(100);
		assertEquals(View.VISIBLE, caption.getVisibility());

		// A negative distance drags leftward and pages forward from item 1 to item 2, and the
		// caption follows the new page.
		AppRunner.swipe(pager(app), -200);
		assertEquals(2, pager(app).getCurrentItem());
		assertEquals("Testa di donna", captionText.getText().toString());
		// Back returns to the grid fragment rather than leaving the gallery.
		app.onBackPressed();
		AppRunner.idle(500);
		assertTrue(AppRunner.current(app) instanceof GallerySectionFragment);
	}

	@Test
	public void zoomedImageHoldsThePagerUntilPannedToItsEdgeAndIsResetWhenThePageChanges() throws Exception {
		CorriereEventi app = openGallery("Galleria immagini", "Le opere di Modigliani");
		AppRunner.item(app, 0);
		TouchImageView image = pager(app).getCurrentView();
		pinch(pager(app));
		// Once zoomed, the image holds the drag and the pager must not page.
		assertFalse(image.pagerCanScroll());

		// The short drag pans the zoomed image instead of paging.
		AppRunner.swipe(pager(app), -50);
		assertEquals(0, pager(app).getCurrentItem());
		assertFalse(image.pagerCanScroll());
		// Past the image's right edge the pager takes the drag over.
		AppRunner.swipe(pager(app), -300);
		assertEquals(1, pager(app).getCurrentItem());
		// Paging hands the pager a new view and resets the old image, which again lets the pager
		// scroll.
		assertNotSame(image, pager(app).getCurrentView());
		assertTrue(image.pagerCanScroll());
		// An image that is not zoomed lets the same short drag page.
		AppRunner.swipe(pager(app), -50);
		assertEquals(2, pager(app).getCurrentItem());
	}

	@Test
	public void videoGalleryGridPlaysTheTappedVideo() throws Exception {
		CorriereEventi app = openGallery("Galleria video", "Video dalle mostre");
		// Item 2 is the third video. Its path reaches the player, and the START state shows that
		// playback was started.
		AppRunner.item(app, 2);
		assertTrue(AppRunner.current(app) instanceof VideoFragment);
		ShadowVideoView video = Shadows.shadowOf((VideoView) app.findViewById(R.id.video_player_view));
		assertEquals("http://localhost:8765/media/vg1_3.mp4", video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void articleImageOpensTheArticleGalleryWhoseVideoPagePlays() throws Exception {
		AppRunner.server();
		CorriereEventi app = AppRunner.start().get();
		AppRunner.tap(app, "Modigliani e i suoi amici");
		AppRunner.tap(app, "Il percorso della mostra");
		AppRunner.click(app.findViewById(R.id.imageView_articleDetail));
		AppRunner.idle(1500);
		assertTrue(AppRunner.current(app) instanceof GalleryDetailArticleFragment);
		// The video's preview comes first, then the two images.
		assertEquals(3, pager(app).getAdapter().getCount());
		// The preview's play button sits in the page that wraps the image, so the search starts
		// from the current view's parent.
		View page = (View) pager(app).getCurrentView().getParent();
		AppRunner.click(page.findViewById(R.id.imageView_player_item));
		AppRunner.idle(1500);
		assertTrue(AppRunner.current(app) instanceof VideoFragment);
		assertEquals("http://localhost:8765/media/a1.mp4",
				Shadows.shadowOf((VideoView) app.findViewById(R.id.video_player_view)).getVideoPath());
	}

	@Test
	public void uncaptionedImagesIgnoreTapsAndAFeedErrorLeavesAnEmptyGrid() throws Exception {
		CorriereEventi app = openGallery("Galleria immagini", "Il Natale a Milano");
		AppRunner.item(app, 0);
		// A click on an image without a caption must leave the caption container hidden.
		pager(app).getCurrentView().performClick();
		AppRunner.idle(100);
		assertEquals(View.GONE, app.findViewById(R.id.gallery_caption_container).getVisibility());

		// The two backs go from the pager through the grid to the gallery list. The server is then
		// stopped so that the next gallery's feed fails.
		app.onBackPressed();
		app.onBackPressed();
		AppRunner.idle(500);
		AppRunner.stopServer();
		AppRunner.tap(app, "Le opere di Modigliani");
		assertTrue(AppRunner.current(app) instanceof GallerySectionFragment);
		GridView grid = (GridView) app.findViewById(R.id.gridview);
		// A failed feed leaves the grid with no adapter or an empty one, and no error dialog is
		// showing.
		assertTrue(grid.getAdapter() == null || grid.getAdapter().isEmpty());
		assertTrue(AppRunner.latestDialog() == null || !AppRunner.latestDialog().isShowing());
	}

	/** Two fingers spread apart diagonally over the middle of the view. */
	private static void pinch(View view) throws Exception {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
		}
		long t = SystemClock.uptimeMillis();
		// Pointer index 1, shifted into the action's index bits, marks the second finger as the
		// one going down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The first finger goes down at offset 100. The second joins 10 ms later, and ten moves
		// spread the offset from 110 to 200 in steps of 10, every 10 ms. The second finger lifts
		// at 130 ms and the first at 140 ms.
		view.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, ids, view, 100, 1));
		view.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, ids, view, 100, 2));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(fingers(t, t + 10 + 10 * i, MotionEvent.ACTION_MOVE, ids, view, 100 + 10 * i, 2));
		}
		view.dispatchTouchEvent(fingers(t, t + 130, MotionEvent.ACTION_POINTER_UP | second, ids, view, 200, 2));
		view.dispatchTouchEvent(fingers(t, t + 140, MotionEvent.ACTION_UP, ids, view, 200, 1));
		// Idles so the zoom has been applied before the caller reads pagerCanScroll.
		AppRunner.idle(300);
	}

	private static MotionEvent fingers(long down, long time, int action, MotionEvent.PointerProperties[] ids, View view, float d, int count) {
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			at[i] = new MotionEvent.PointerCoords();
			// Finger 0 sits d above and left of the centre and finger 1 d below and right, so
			// their gap grows with d. For example, on a 400 by 400 view with d at 100 the fingers
			// are at (100,100) and (300,300).
			at[i].x = view.getWidth() / 2f + (i == 0 ? -d : d);
			at[i].y = view.getHeight() / 2f + (i == 0 ? -d : d);
			at[i].pressure = 1;
			at[i].size = 1;
		}
		// After the pointer arrays come meta state and button state 0, x and y precision 1, and
		// device id, edge flags, source and flags 0.
		return MotionEvent.obtain(down, time, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
