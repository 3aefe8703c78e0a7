package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.picgroup.removal.retouch.photoedit.R;
import com.pritenia.photo.image.ImageControl;
import com.pritenia.photo.material.model.ProductInformation;
import com.pritenia.photo.material.utils.ProductType;
import com.pritenia.photo.thirdsrc.viewpagerindicator.CirclePageIndicator;
import com.pritenia.photo.utils.FileUtil;
import com.pritenia.photo.view.HorizontalListView;
import com.pritenia.photo.view.TwoWaysRangeSeekBar;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Components no screen uses yet, driven the way a caller would use them. */
public class ComponentsTest extends AppTestBase {

    private FragmentActivity activity;
    private File photo;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        photo = copyResource("photo_square.png", activity.getCacheDir());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The middle pixel of the view's bitmap; the view must show a BitmapDrawable.
     */
    private static int centre(ImageView view) {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static boolean isRed(int color) {
        return Color.red(color) > 200 && Color.green(color) < 100 && Color.blue(color) < 100;
    }

    /** x of the indicator's filled (opaque) dot, drawn the way the view draws itself. */
    private static int filledDot(CirclePageIndicator indicator) {
        Bitmap b = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(b));
        for (int x = 0; x < b.getWidth(); x++) {
            if (Color.alpha(b.getPixel(x, b.getHeight() / 2)) == 255) {
                return x;
            }
        }
        return -1;
    }

    @Test
    public void bannerPagesThroughImagesWithItsIndicator() {
        final int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        BannerView banner = new BannerView(activity, null);
        activity.setContentView(banner);
        banner.setAdapter(new BannerAdapter(activity, colors.length) {
            @Override
            public Object instantiateItem(View container, int position) {
                // The page comes from the adapter's own layout, painted in the colour of its real
                // position.
                FrameLayout page = (FrameLayout) super.instantiateItem(container, position);
                Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                image.eraseColor(colors[toRealPosition(position)]);
                ((ImageView) page.findViewById(R.id.banner_full_img)).setImageBitmap(image);
                return page;
            }
        });
        // Started once without auto-scroll, then with it.
        banner.startBannerWithoutAutoScroll();
        banner.startBannerWithAutoScroll();
        idle();
        BannerViewPager pager = banner.getBannerViewPager();
        CirclePageIndicator indicator = banner.findViewById(R.id.indicator);
        // One sample more than there are pages, so the last one has wrapped back to the first.
        int[] dots = new int[colors.length + 1];
        for (int i = 0; i <= colors.length; i++) {
            // Pages are found by a tag equal to their pager position.
            ImageView shown = pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.banner_full_img);
            // The first page shown is red, so the pager starts at a position whose real position
            // is 0.
            assertEquals(colors[i % colors.length], centre(shown));
            dots[i] = filledDot(indicator);
            // The banner scrolls itself on a timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        }
        // Four 5000 ms idles move the pager four pages on from CENTER_POSITION.
        assertEquals(BannerAdapter.CENTER_POSITION + colors.length + 1, pager.getCurrentItem());
        // The filled dot moves right page by page and is back on the first dot after wrapping.
        assertTrue(dots[0] >= 0 && dots[0] < dots[1] && dots[1] < dots[2]);
        assertEquals(dots[0], dots[3]);
    }

    /**
     * Down and up 50 ms apart at the same point, then runs what the tap posted.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void cropScaleBarReportsTheTappedRatio() {
        CropScaleBar bar = new CropScaleBar(activity, null);
        activity.setContentView(bar);
        idle();
        final float[] reported = {-1};
        bar.setCropScaleChangedListener((scale, initAspect) -> reported[0] = scale);
        HorizontalListView list = bar.findViewById(R.id.crop_scale_list);
        // The fourth item is the one that reports a ratio of 2.
        View item = list.getChildAt(3);
        // Item bounds are in content coordinates; subtracting the scroll gives the point on
        // screen.
        tap(list, (item.getLeft() + item.getRight()) / 2f - list.getScrollX(), item.getHeight() / 2f);
        assertEquals(2f, reported[0], 0f);
        // A second tap right away is throttled and changes nothing.
        item = list.getChildAt(1);
        tap(list, (item.getLeft() + item.getRight()) / 2f - list.getScrollX(), item.getHeight() / 2f);
        assertEquals(2f, reported[0], 0f);
        // Lets the throttle window run out so no delayed work outlives the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private ImageWorker newImageWorker() {
        ImageWorker worker = new ImageWorker(activity) {
            @Override
            protected Bitmap processBitmap(Object data, String imagePath, boolean keepFile) {
                return null;
            }
        };
        worker.initImageCache(activity, "thumbs");
        return worker;
    }

    /** Loads the file into a new view whose tag names a new thumbnail view, and waits for both. */
    private ImageView loadWithThumbnail(ImageWorker worker, File file) throws Exception {
        final ImageView view = new ImageView(activity);
        final ImageView thumb = new ImageView(activity);
        ImageTag tag = new ImageTag();
        tag.url = file.getPath();
        tag.thumbView = thumb;
        view.setTag(tag);
        worker.loadImage(file.getPath(), view, file.getPath(), false);
        // Only the thumbnail is waited for; the checks on the main view expect it to be set by
        // then.
        waitFor(() -> thumb.getDrawable() != null);
        return view;
    }

    @Test
    public void imageWorkerShowsThumbnailThroughItsCache() throws Exception {
        ImageWorker worker = newImageWorker();
        String key = photo.getPath();
        ImageView view = loadWithThumbnail(worker, photo);
        ImageTag tag = (ImageTag) view.getTag();
        ImageView thumb = tag.thumbView;
        // The thumbnail is scaled to a width of 130.
        assertEquals(130, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        assertTrue(isRed(centre(thumb)) && isRed(centre(view)));

        // The same key in another pair of views comes from the memory cache at once.
        ImageView view2 = new ImageView(activity);
        ImageView thumb2 = new ImageView(activity);
        // The tag still names the first thumbnail; loadImagePair is handed thumb2 directly.
        view2.setTag(tag);
        worker.loadImagePair(key, view2, thumb2, null);
        // There is no wait here, so the cache hit must fill both views during the call.
        assertSame(view.getDrawable(), view2.getDrawable());
        assertTrue(isRed(centre(thumb2)));
    }

    @Test
    public void imageWorkerThumbnailOfSmallImageKeepsTheCachedBitmap() throws Exception {
        // At 120 wide this is under the 130 thumbnail width, so the thumbnail keeps the cached
        // bitmap's width.
        Bitmap small = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.RED);
        File jpeg = new File(activity.getCacheDir(), "small.jpg");
        try (OutputStream out = new FileOutputStream(jpeg)) {
            small.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageWorker worker = newImageWorker();
        ImageView view = loadWithThumbnail(worker, jpeg);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The shown bitmap must survive a thumbnail being made from it.
        assertFalse(shown.isRecycled());
        // A cache hit makes the thumbnail from the same bitmap.
        ImageView thumb2 = new ImageView(activity);
        worker.loadImagePair(jpeg.getPath(), view, thumb2, null);
        assertFalse(shown.isRecycled());
        assertEquals(120, ((BitmapDrawable) thumb2.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void imageLoaderShowsThumbnailThroughItsCache() throws Exception {
        ImageLoader loader = ImageLoader.getInstance(activity);
        final ImageView view = new ImageView(activity);
        // Until decoding ends the view holds an AsyncDrawable, hence the wait for some other
        // drawable.
        loader.loadImage(photo.getPath(), 1, photo.lastModified(), view, 50, 50);
        waitFor(() -> view.getDrawable() != null && !(view.getDrawable() instanceof ImageLoader.AsyncDrawable));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertTrue(shown.getWidth() < 200 && isRed(centre(view)));

        ImageView view2 = new ImageView(activity);
        // A different id with the same path and time is served from the cache during the call, as
        // the same bitmap object.
        loader.loadImage(photo.getPath(), 2, photo.lastModified(), view2, 50, 50);
        assertSame(shown, ((BitmapDrawable) view2.getDrawable()).getBitmap());
    }

    /** Red above, blue below. */
    private static Bitmap twoTone(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(b).drawRect(0, 0, width, height / 2, red);
        return b;
    }

    @Test
    public void bitmapHelpersScaleCropAndOverlayAnySource() {
        // Scaling 100x300 to 200x150 changes the aspect. The top must stay red and the bottom
        // blue, out to the right edge.
        Bitmap scaled = BitmapUtils2.scaleBitmapBilinear(twoTone(100, 300), 200, 150);
        // The blend keeps a little under full strength.
        assertTrue(isRed(scaled.getPixel(199, 10)) && Color.blue(scaled.getPixel(199, 140)) > 200);
        // One wide and one tall source. Each 100x100 circle must keep the red top and the blue
        // bottom, with a transparent corner.
        for (Bitmap source : new Bitmap[] {twoTone(200, 100), twoTone(100, 200)}) {
            for (Bitmap circle : new Bitmap[] {ImageUtils.cropCircle(source, 100, 100), BitmapUtils.cropCircle(source, 100, 100)}) {
                assertEquals(Color.RED, circle.getPixel(50, 30));
                assertEquals(Color.BLUE, circle.getPixel(50, 70));
                assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
            }
        }
        Bitmap main = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        main.eraseColor(Color.RED);
        Bitmap overlay = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        overlay.eraseColor(Color.BLUE);
        // The 5x5 overlay lands at the top left: (2, 2) is covered, (8, 8) is not.
        for (Bitmap both : new Bitmap[] {ImageUtils.blendWithOverlay(main, overlay), BitmapUtils.overlayBitmap(main, overlay)}) {
            assertEquals(Color.BLUE, both.getPixel(2, 2));
            assertEquals(Color.RED, both.getPixel(8, 8));
        }
    }

    @Test
    public void fileHelpersFailOnFilesThatAreNoImages() throws Exception {
        // 100 zero bytes under an image name, so only the content can reject it.
        File text = new File(activity.getCacheDir(), "notes.png");
        try (OutputStream out = new FileOutputStream(text)) {
            out.write(new byte[100]);
        }
        assertFalse(ImageFileUtils.isValidImagePath(text.getPath()));
        assertFalse(ImageFileUtils.isValidImageUri(activity, Uri.fromFile(text)));
        assertTrue(ImageFileUtils.isValidImagePath(photo.getPath()));
        // Runs on its own thread with a 5 second limit, so a call that never returns fails the
        // test instead of hanging it.
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            assertNull(thread.submit(() -> BitmapUtils.compressFileUnder(activity, text, 10f)).get(5, TimeUnit.SECONDS));
        } finally {
            thread.shutdownNow();
        }
        // A content uri names no file, so there is nothing to check.
        MakeUpHelper.validateFileSource(activity, "content://media/external/images/media/1", MakeUpHelper.TYPE_URI, 0, 0, 0);
    }

    @Test
    public void downloadToCacheKeepsNoFileForABodyThatIsNoImage() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "not an image".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
            assertNull(BitmapUtils.downloadToCache(url));
            // The second call asks the server again instead of returning a cached empty file.
            assertNull(BitmapUtils.downloadToCache(url));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void photosLoadedByPathTurnByTheirMediaStoreOrientation() {
        TestMediaProvider media = TestMediaProvider.register();
        media.add(photo, 100);
        // A stored orientation of 90 must make both loaders swap width and height, giving 150x200.
        media.rows.get(0).put(MediaStore.Images.Media.ORIENTATION, 90);
        for (Bitmap b : new Bitmap[] {BitmapUtils.decodeFileScaled(activity, photo.getPath()),
                ImageUtils.loadScaledBitmap(activity, photo.getPath())}) {
            assertEquals(150, b.getWidth());
            assertEquals(200, b.getHeight());
        }
    }

    @Test
    public void imageSelectionGivesTheDecodedBitmapAndDropsAnEqualUri() {
        ImageSelectionManager selection = ImageSelectionManager.getInstance();
        // The manager is one shared instance, so earlier state is cleared first.
        selection.reset(activity);
        selection.addImage(activity, Uri.fromFile(photo));
        // Asked on the main thread before the load's result has been posted back to it.
        Bitmap b = selection.getBitmap(0);
        assertTrue(b != null && isRed(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
        // A new but equal Uri is enough to remove the image.
        selection.removeImage(activity, Uri.fromFile(photo));
        assertEquals(0, selection.getCount());
        assertNull(selection.getBitmap(0));
    }

    @Test
    public void imageWorkerLoadsAUrlWithoutAFileAndClosesItsCache() throws Exception {
        final String url = "https://example.com/a.png";
        ImageWorker worker = new ImageWorker(activity) {
            @Override
            protected Bitmap processBitmap(Object data, String imagePath, boolean keepFile) {
                // Only the requested url decodes, into the test photo; any other data gives null.
                return url.equals(data) ? BitmapFactory.decodeFile(photo.getPath()) : null;
            }
        };
        worker.initImageCache(activity, "urls");
        final BitmapImageView view = new BitmapImageView(activity);
        ImageTag tag = new ImageTag();
        tag.url = url;
        view.setTag(tag);
        worker.loadImageLegacy(url, view, 50, 50, 0);
        waitFor(() -> view.getDrawable() != null && !(view.getDrawable() instanceof ImageWorker.AsyncDrawable));
        assertTrue(isRed(centre(view)));
        // Closing finishes asynchronously; the cache reference is null once it has.
        worker.closeCache();
        waitFor(() -> worker.getImageCache() == null);
    }

    @Test
    public void productConstantsFindsEachTypeByName() {
        // The order matches ProductType.values(), so the i-th name must give the i-th type.
        String[] names = {ProductConstants.CATEGORY_REMOVER_PEN, ProductConstants.CATEGORY_CLONE_STAMP,
                ProductConstants.CATEGORY_WATER_REFLEX};
        for (int i = 0; i < names.length; i++) {
            String json = "{\"id\":7,\"category\":\"" + names[i] + "\"}";
            assertEquals(ProductType.values()[i], new ProductInformation(json, true, activity).mProductType);
        }
        // The mosaic name maps to no product type.
        assertEquals(null, ProductConstants.getTypeByName(ProductConstants.CATEGORY_MOSAIC));
    }

    @Test
    public void loadProductsFindsTheTypesProductsOnDisk() throws Exception {
        ProductType type = ProductType.CLONE_STAMP;
        for (int id : new int[] {101, 102}) {
            // The config file is named by the product id, under the type's config directory.
            File config = new File(ProductConstants.getConfigDirectory(type, false) + id);
            config.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(config)) {
                out.write(("{\"id\":" + id + ",\"category\":\"" + ProductConstants.CATEGORY_CLONE_STAMP + "\"}").getBytes());
            }
        }
        // Only 101 has an item image with its item config.
        for (String dir : new String[] {ProductConstants.getItemImageDirectory(type, 101),
                ProductConstants.getItemConfigDirectory(type, 101)}) {
            new File(dir).mkdirs();
            new File(dir, "a.png").createNewFile();
        }
        // 102 has a config but no images, so only 101 is listed.
        List<ProductInformation> products = ProductConstants.loadProducts(activity, type);
        assertEquals(1, products.size());
        assertEquals(101, products.get(0).mProductId);
        // Products of one type are not listed under another.
        assertEquals(0, ProductConstants.loadProducts(activity, ProductType.REMOVER_PEN).size());
    }

    @Test
    public void degreeBarsStepTheChosenSeekBar() {
        BeautifySeekLayout beautify = new BeautifySeekLayout(activity, null);
        beautify.getSeekBar().setProgress(25);
        // Each press reads back the value it set (29 and 57 once read back one lower).
        for (int i = 0; i < 8; i++) {
            beautify.findViewById(R.id.plus_button).performClick();
        }
        // Eight presses from 25 end at 33, one step each.
        assertEquals(33, beautify.getSeekBar().getProgress());
        final boolean[] guided = {false};
        beautify.getGuideBtn().setOnClickListener(v -> guided[0] = true);
        beautify.getGuideBtn().performClick();
        assertTrue(guided[0]);
        View normal = beautify.getSeekBar();
        beautify.setSeekbarType(true);
        // setSeekbarType(true) replaces the seek bar with a new view.
        assertNotSame(normal, beautify.getSeekBar());
        WaterReflectionLayout water = new WaterReflectionLayout(activity, null);
        assertNotNull(water.getSeekBarLayout().getSeekBar());
        DegreeVerticalLayout vertical = new DegreeVerticalLayout(activity, null);
        vertical.getSeekBar().setProgress(30);
        // reset puts the progress back to 0.
        vertical.reset();
        assertEquals(0, vertical.getSeekBar().getProgress());
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view laid out at the given size and drawn into a new bitmap. */
    private static Bitmap render(View view, int width, int height) {
        // Measured exactly, laid out and drawn at that size, without being attached to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    @Test
    public void bottomSelectorTabTapSelectsThroughItsListener() {
        // Icons, texts and the text style come from resources, as they would from a layout file.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bottomSelectorItemList, "@array/editor_tab_icons")
                .addAttribute(R.attr.bottomSelectorSourceType, "iconText")
                .addAttribute(R.attr.bottomSelectorTextList, "@array/editor_tab_texts")
                .addAttribute(R.attr.bottomSelectorTabTextStyle, "@style/bottom_selector_txt_style").build();
        BottomSelectorView tabs = new BottomSelectorView(activity, attrs);
        final int[] tapped = {-1};
        // The listener returns true, and the last check shows the tapped tab selected.
        tabs.setOnItemClickListener(index -> {
            tapped[0] = index;
            return true;
        });
        tabs.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
    }

    @Test
    public void circleImageShowsSrcColourAndShapeDrawables() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/text_flow").build();
        CircleImageView view = new CircleImageView(activity, attrs);
        // The src attribute is decoded into a BitmapDrawable; its centre colour must reach the
        // rendered circle.
        Bitmap src = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(src.getPixel(src.getWidth() / 2, src.getHeight() / 2), render(view, 40, 40).getPixel(20, 20));
        // Drawables without a bitmap must be drawn too.
        view.setImageDrawable(new ColorDrawable(Color.RED));
        assertEquals(Color.RED, render(view, 40, 40).getPixel(20, 20));
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.BLUE);
        view.setImageDrawable(shape);
        assertEquals(Color.BLUE, render(view, 40, 40).getPixel(20, 20));
    }

    @Test
    public void loadingDialogReportsTheConfirmedCancelAndDropsTheLateResult() {
        LoadingDialog dialog = LoadingDialog.showWithText(activity, 0, R.string.common_loading);
        // With confirmation on, the touch opens a confirm dialog, and that dialog's OK cancels.
        dialog.setCancelConfirmEnabled(true);
        final List<String> calls = new ArrayList<>();
        dialog.setCallback(new LoadingDialog.LoadingCallback() {
            @Override
            public void onComplete() {
                calls.add("complete");
            }

            @Override
            public void onError() {
                calls.add("error");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        long t = SystemClock.uptimeMillis();
        dialog.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Results that arrive after the cancel must not reach the callback.
        dialog.completeWith(0, R.string.common_loading);
        dialog.failWith(0, R.string.common_loading);
        // Gives any delayed dismissal time to run.
        idleFor(3000);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("cancel"), calls);
    }

    /** Public and static, as the fragment manager wants. */
    public static class Options extends OptionDialogFragment {
    }

    @Test
    public void optionDialogShowsWhenShownBeforeItIsAttached() {
        Options options = new Options();
        // Shown before it is attached; idling runs the fragment transaction.
        options.show(activity.getFragmentManager(), "options");
        idle();
        assertTrue(options.isAdded() && options.getDialog().isShowing());
    }

    /** A host whose nested clickable button takes its own taps; the ripple gets the host's touches. */
    @Test
    public void rippleLeavesNestedClickableChildrenAndDisabledRippleStillClicks() {
        // Host and inner are both 100x100; the 50x50 button covers the top left.
        FrameLayout host = new FrameLayout(activity);
        LinearLayout inner = new LinearLayout(activity);
        inner.addView(new Button(activity), 50, 50);
        host.addView(inner, 100, 100);
        activity.setContentView(host, new ViewGroup.LayoutParams(100, 100));
        idleFor(100);
        final int[] hostClicks = {0};
        host.setOnClickListener(v -> hostClicks[0]++);
        RippleEffect ripple = new RippleEffect(host);
        // Only the tap beside the button clicks the host.
        for (int xy : new int[] {10, 80}) {
            long t = SystemClock.uptimeMillis();
            // (10, 10) is on the button, which takes the tap; (80, 80) is beside it.
            ripple.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy, xy, 0));
            ripple.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xy, xy, 0));
            // Gives a delayed click time to run.
            idleFor(300);
            assertEquals(xy == 10 ? 0 : 1, hostClicks[0]);
        }

        RippleButton button = new RippleButton(activity);
        activity.setContentView(button, new ViewGroup.LayoutParams(100, 50));
        idleFor(100);
        final int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);
        // With the ripple off, a tap must still reach the click listener.
        button.disableRipple();
        tap(button, 20, 20);
        idleFor(300);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void shimmerStoppedMidSweepLeavesTheTextAsItWas() {
        ShimmerTextView text = new ShimmerTextView(activity);
        text.setText("Shimmer");
        // Drawn before the sweep; starting and stopping must leave no trace in the next drawing.
        Bitmap plain = render(text, 200, 40);
        text.startShimmer();
        text.stopShimmer();
        assertTrue(plain.sameAs(render(text, 200, 40)));
    }

    @Test
    public void roundImageSizesToABitmapSetAfterLayout() {
        RoundImageView image = new RoundImageView(activity);
        activity.setContentView(image);
        idleFor(100);
        // Set after the first layout, so the view must lay out again. A 30x20 bitmap gives 32x22,
        // two more pixels each way.
        image.setRoundBitmap(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), 4, 2);
        idleFor(100);
        assertEquals(32, image.getWidth());
        assertEquals(22, image.getHeight());
    }

    @Test
    public void scrollPagerLaysOutAnAddedPageAndSnapsWhenItsDragIsCancelled() {
        ScrollPageView pager = new ScrollPageView(activity);
        // One page exists before layout; the second is added after it and must still be laid out.
        pager.addView(new View(activity));
        activity.setContentView(pager, new ViewGroup.LayoutParams(100, 100));
        idleFor(100);
        View page = new View(activity);
        pager.addView(page);
        idleFor(100);
        assertEquals(100, page.getWidth());
        // A parent takes the drag over, which cancels it.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 90, 50, 0));
        // A 70 pixel drag to the left in a 100 wide pager, then cancelled.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 20, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_CANCEL, 20, 50, 0));
        idleFor(500);
        // Finishes the scroller so the snap lands; a scroll of 100 is the second page.
        pager.computeScroll();
        assertEquals(100, pager.getScrollX());
    }

    @Test
    public void compositeDrawsALayerWithoutMovingIt() {
        // a 50x50 base and a 10x10 red layer, each fitted into 100x100
        ImageControl base = new ImageControl(new ImageView(activity),
                Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), 100, 100, null);
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ImageControl layer = new ImageControl(new ImageView(activity), red, 100, 100, null);
        // A copy taken before compositing, to compare the layer's matrix afterwards.
        Matrix placed = new Matrix(layer.getImageMatrix());
        // In the composite the layer covers the base's centre.
        assertEquals(Color.RED, base.composite(Collections.singletonList(layer)).getPixel(25, 25));
        assertEquals(placed, layer.getImageMatrix());
    }

    @Test
    public void fileUtilReplacesAFolderKeepsNewerFilesAndWritesTheCharset() throws Exception {
        File root = new File(activity.getCacheDir(), "files");
        // A folder at the path, holding a subfolder and a file, gives way to the written file.
        File target = new File(root, "target");
        new File(target, "sub").mkdirs();
        new File(target, "sub/a.txt").createNewFile();
        new File(target, "b.txt").createNewFile();
        // Writing to external storage needs the storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(FileUtil.writeExternalFile(target.getPath(), "text", "UTF-8"));
        assertTrue(target.isFile());

        // An old folder that holds only a newer file keeps it.
        File old = new File(root, "old");
        File newer = new File(old, "newer.txt");
        old.mkdirs();
        newer.createNewFile();
        // The folder is old but holds a newer file, which deleteOldFiles with a one-minute cutoff
        // must keep.
        old.setLastModified(1000);
        FileUtil.deleteOldFiles(root, System.currentTimeMillis() - 60000);
        assertTrue(newer.exists());

        // The accents encode differently in UTF-16, so reading the text back as UTF-16 shows that
        // the given charset was used.
        assertTrue(FileUtil.writeInternalFile(activity, "text.txt", "été", "UTF-16"));
        assertEquals("été", new String(Files.readAllBytes(activity.getFileStreamPath("text.txt").toPath()), "UTF-16"));
    }

    @Test
    public void rangeBarTakesTheGivenFillColourAndThumbs() {
        int thumb = R.drawable.retouch_seekbar_point;
        TwoWaysRangeSeekBar bar = new TwoWaysRangeSeekBar(0, 100, activity, Color.RED, thumb, thumb,
                Color.WHITE, Color.GRAY);
        // At the top value the fill spans the track, so a third of the way along is red.
        bar.setSelectedValue(100);
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 300, bar.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(300, bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(100, bar.getHeight() / 2));
    }
}
