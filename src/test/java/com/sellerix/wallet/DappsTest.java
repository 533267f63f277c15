/*
 * Drives the dapp store, its detail and list screens, the in-app browser with its JS bridge and
 * file chooser, bookmarks, history and the candy list through Robolectric, against the local stub
 * server that setUp starts. Screens are started with AppRun; taps on views lead to intents that
 * started drains from the queue and checks by target class, and some of these intents are then
 * started in turn. Lists are read through row and column, which lay a RecyclerView out on a very
 * tall screen so that every adapter position has a bound view. The like test signs in a new
 * account through signIn, using codes the server exposes.
 */
package com.sellerix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bun.view.fragment.DialogFragment.ChooserDialog;
import com.sellerix.wallet.activity.common.LandingActivity;
import com.sellerix.wallet.activity.common.MainActivity;
import com.sellerix.wallet.activity.dapps.Activity_dappinfo;
import com.sellerix.wallet.activity.dapps.BookMarkActivity;
import com.sellerix.wallet.activity.dapps.DappInfoActivity;
import com.sellerix.wallet.activity.dapps.DappInfoListActivity;
import com.sellerix.wallet.activity.dapps.HistoryActivity;
import com.sellerix.wallet.activity.wallet.eth.CommonWebViewActivity;
import com.sellerix.wallet.model.entry.User;
import com.sellerix.wallet.network.api.AppApi;
import com.sellerix.wallet.network.api.RetrofitFactory;
import com.sellerix.wallet.stubserver.StubServer;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.MsHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DappsTest {
    private static final String PETS = "0x7e1f2a3b4c5d6e7f8091a2b3c4d5e6f708192a3b";
    private static final String WALLET = "0x9858effd232b4033e47d90003d41ec34ecaeda94";

    @Before
    public void setUp() throws Exception {
        // Points the app's hosts at the local server before any screen starts.
        AppRun.server();
    }

    @Test
    public void storeHomeListsDappsAndAdsAndOpensThem() throws Exception {
        // main opens the tab and lays the whole window out so the tab's fragment has a view.
        MainActivity main = main(R.id.tabDapps);
        RecyclerView list = fragment(main, R.id.dappsPage).getView().findViewById(R.id.mRecyclerView);
        assertTrue(AppRun.await(() -> list.getAdapter().getItemCount() == 8));   // ads header, 6 dapps, end footer
        // Position 1 is the first dapp, after the ads header.
        View game = row(list, 1);
        assertEquals("Pixel Pets", ((TextView) game.findViewById(R.id.name)).getText().toString());
        game.performClick();
        Intent detail = started(DappInfoActivity.class);
        // The detail intent carries the dapp's id and URL as extras.
        assertEquals(1L, detail.getLongExtra("id", 0));
        assertEquals("https://pixelpets.example/", detail.getStringExtra("url"));

        row(list, 2).performClick();                                          // an article needs a wallet
        assertEquals(main.getString(R.string.create_first), ShadowToast.getTextOfLatestToast());
        Config.setWalletAddress(WALLET);
        row(list, 2).performClick();
        // With a wallet set, the article opens in the in-app browser with its URL in the address
        // extra.
        assertEquals("https://chainchess.example/", started(CommonWebViewActivity.class).getStringExtra("address"));

        // The ads header holds its own RecyclerView with two ads.
        RecyclerView ads = row(list, 0).findViewById(R.id.recyclerView);
        assertEquals(2, ads.getAdapter().getItemCount());
        row(ads, 0).performClick();
        // The intent the ad tap asked for is started, so that its screen loads the dapp's
        // description.
        Activity info = AppRun.start(started(Activity_dappinfo.class));
        assertTrue(AppRun.await(() -> AppRun.texts(info).contains("Breed and trade pixel pets")));
        info.findViewById(R.id.btn_play).performClick();
        assertEquals("https://pixelpets.example/", started(CommonWebViewActivity.class).getStringExtra("address"));
    }

    @Test
    public void dappDetailShowsContractActivityAndItsFullList() throws Exception {
        // Empty icon, cover and description: the screen must load the description from the server,
        // which the texts check below confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DappInfoActivity.class).putExtra("id", 1L)
                .putExtra("cover", "").putExtra("name", "Pixel Pets").putExtra("url", "https://pixelpets.example/")
                .putExtra("icon", "").putExtra("description", "");
        Activity detail = AppRun.start(intent);
        RecyclerView events = detail.findViewById(R.id.mRecyclerView);
        assertTrue(AppRun.await(() -> events.getAdapter() != null && events.getAdapter().getItemCount() == 3));
        assertTrue(AppRun.texts(detail).contains("Collect, breed and trade one-of-a-kind pets."));

        detail.findViewById(R.id.btnPlay).performClick();                       // no wallet: the warning
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.caution), shadowOf(warning).getTitle().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the warning sends the user to the landing screen to create a wallet.
        assertNotNull(started(LandingActivity.class));

        detail.findViewById(R.id.more).performClick();
        Intent more = started(DappInfoListActivity.class);
        // The full list is asked for by the dapp's contract address.
        assertEquals(PETS, more.getStringExtra("contract"));
        Activity all = AppRun.start(more);
        RecyclerView rows = all.findViewById(R.id.mRecyclerView);
        assertTrue(AppRun.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3));
        row(rows, 0).performClick();
        // A row opens the transaction in the browser; the pattern wants a 0x-prefixed 64-hex-digit
        // hash.
        assertTrue(started(CommonWebViewActivity.class).getStringExtra("address").matches("https://etherscan.io/tx/0x[0-9a-f]{64}"));
    }

    @Test
    public void dappDetailListsEveryContractOfAListEndingInTheSeparator() throws Exception {
        Activity detail = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), DappInfoActivity.class).putExtra("id", 5L)
                .putExtra("cover", "").putExtra("name", "Etheria Land").putExtra("url", "https://etherialand.example/"));
        RecyclerView contracts = detail.findViewById(R.id.recycler_view);
        assertTrue(AppRun.await(() -> contracts.getAdapter() != null && contracts.getAdapter().getItemCount() == 2));
        // Exactly two entries are expected, so a separator at the end of the list adds no empty
        // row.
        assertEquals(Arrays.asList("0x1a2b3c4d5e6f708192a3b4c5d6e7f8091a2b3c4d", "0x6f41916df3e83535b58844ef8c7214b5ccb7e981"),
                column(contracts, R.id.item_name));
    }

    @Test
    public void searchBarOpensUrlsAndHistoryReopensThem() throws Exception {
        MainActivity main = main(R.id.tabDapps);
        View home = fragment(main, R.id.dappsPage).getView();
        EditText search = home.findViewById(R.id.searchUrl);
        // Pressing go on an empty field gives the enter_url toast and opens nothing.
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(main.getString(R.string.enter_url), ShadowToast.getTextOfLatestToast());
        search.setText("not a url");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(main.getString(R.string.url_error), ShadowToast.getTextOfLatestToast());
        // The nanoTime suffix makes the URL unique, so the history match below is this run's
        // visit.
        String url = "https://pixelpets.example/pet" + System.nanoTime();
        search.setText(url);
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(url, started(CommonWebViewActivity.class).getStringExtra("address"));

        home.findViewById(R.id.menu).performClick();
        // In this menu, the item with id create_account opens the history screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.create_account).performClick();
        Activity history = AppRun.start(started(HistoryActivity.class));
        RecyclerView rows = history.findViewById(R.id.recycleView);
        // One footer is left out because the history list ends in its clear row.
        assertTrue(AppRun.await(() -> rows.getAdapter() != null && column(rows, R.id.tv_history_item, 1).contains(url)));
        View clear = row(rows, rows.getAdapter().getItemCount() - 1);             // the list ends in its clear-history row
        assertEquals("Clear history", ((TextView) ((ViewGroup) clear).getChildAt(0)).getText().toString());
        row(rows, column(rows, R.id.tv_history_item, 1).indexOf(url)).performClick();
        assertEquals(url, started(CommonWebViewActivity.class).getStringExtra("address"));
    }

    @Test
    public void bookmarksOpenInTheBrowserAndCanBeRemoved() throws Exception {
        // Unique URLs keep bookmarks from earlier runs in the same database from matching.
        String kept = "https://tokenswap.example/" + System.nanoTime(), gone = kept + "/old";
        MsHelper db = MsHelper.getInstance(RuntimeEnvironment.getApplication());
        db.insertBookMark(kept, "Token Swap", "");
        db.insertBookMark(gone, "Old", "");
        MainActivity main = main(R.id.tabDapps);
        fragment(main, R.id.dappsPage).getView().findViewById(R.id.menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.switch_account).performClick();
        Intent request = started(BookMarkActivity.class);
        Activity marks = AppRun.start(request);
        RecyclerView rows = marks.findViewById(R.id.recycleView);
        // Deletes the row whose url column holds the URL to remove.
        row(rows, column(rows, R.id.url).indexOf(gone)).findViewById(R.id.delete).performClick();
        assertEquals(marks.getString(R.string.cancel_success), ShadowToast.getTextOfLatestToast());
        assertTrue(!column(rows, R.id.url).contains(gone) && column(rows, R.id.url).contains(kept));
        // The deletion must also reach the database, not only the list on screen.
        for (com.sellerix.wallet.entity.BookMark b : db.queryBookMarkList()) assertTrue(!gone.equals(b.getUrl()));

        row(rows, column(rows, R.id.url).indexOf(kept)).performClick();
        // Tapping a bookmark finishes the screen with a result instead of opening the page itself.
        assertTrue(marks.isFinishing());
        // Hands that result back to the main screen by hand, and the main screen then opens the
        // URL in the browser.
        shadowOf(main).receiveResult(request, shadowOf(marks).getResultCode(), shadowOf(marks).getResultIntent());
        assertEquals(kept, started(CommonWebViewActivity.class).getStringExtra("address"));
    }

    @Test
    public void browserFollowsLinksAndAnswersTheJsBridge() throws Exception {
        Config.setWalletAddress(WALLET);
        Config.setLogintoken("token-1");
        CommonWebViewActivity browser = (CommonWebViewActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(),
                CommonWebViewActivity.class).putExtra("address", "https://pixelpets.example/").putExtra("exitAction", true));
        WebView web = browser.findViewById(R.id.webView);
        assertEquals("https://pixelpets.example/", shadowOf(web).getLastLoadedUrl());
        // The browser handles links itself: it returns true and loads the URL in the same WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://pixelpets.example/shop"));
        AppRun.idle();
        assertEquals("https://pixelpets.example/shop", shadowOf(web).getLastLoadedUrl());

        // The bridge object the page reaches under the name buntoyandroid.
        CommonWebViewActivity.JsBridge bridge = (CommonWebViewActivity.JsBridge) shadowOf(web).getJavascriptInterface("buntoyandroid");
        // Nothing is loaded, as the unchanged last URL shows.
        bridge.getUserToken();                                                  // a dapp's page gets no login token
        AppRun.idle();
        assertEquals("https://pixelpets.example/shop", shadowOf(web).getLastLoadedUrl());
        bridge.getBunAddress();
        AppRun.idle();
        assertEquals("javascript:setWalletAddress('" + WALLET + "')", shadowOf(web).getLastLoadedUrl());
        bridge.showScreen();
        AppRun.idle();
        assertEquals(View.VISIBLE, browser.findViewById(R.id.screen).getVisibility());
        // Navigating to the app server's own page is what lets the next getUserToken answer.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://app-server.example/bunserver/candy/main.html");
        AppRun.idle();
        bridge.getUserToken();                                                  // the app's own page does
        AppRun.idle();
        assertEquals("javascript:setUserToken(\"token-1\")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aCancelledPictureChoiceAnswersThePagesFileInput() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permission is granted ahead of time so the chooser does not stop to ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        // A gallery resolving image picks is registered so the picker intent has an activity to go
        // to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        CommonWebViewActivity browser = (CommonWebViewActivity) AppRun.start(new Intent(app, CommonWebViewActivity.class)
                .putExtra("address", "https://pixelpets.example/"));
        WebView web = browser.findViewById(R.id.webView);
        List<Uri[]> answers = new ArrayList<>();
        // Each answer the page would get goes into answers; true means the browser took on the
        // request.
        assertTrue(web.getWebChromeClient().onShowFileChooser(web, answers::add, null));
        AppRun.idle();
        ((ChooserDialog) browser.getSupportFragmentManager().findFragmentByTag("ChooserDialog")).getView()
                .findViewById(R.id.gallery_image).performClick();
        Intent picker = shadowOf(browser).getNextStartedActivityForResult().intent;
        // A cancelled pick must still answer the page's file input, with null.
        shadowOf(browser).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList((Uri[]) null), answers);
        assertTrue(web.getWebChromeClient().onShowFileChooser(web, answers::add, null));   // the chooser itself cancelled
        AppRun.idle();
        ((ChooserDialog) browser.getSupportFragmentManager().findFragmentByTag("ChooserDialog")).getDialog().cancel();
        AppRun.idle();
        // Cancelling the chooser dialog itself also answers with null, so both requests get an
        // answer.
        assertEquals(Arrays.asList(null, null), answers);
    }

    @Test
    public void candyListNeedsSignInToLikeAndLikesToggle() throws Exception {
        MainActivity main = main(R.id.tabCandy);
        ViewPager pager = main.findViewById(R.id.candyPager);
        Fragment candy = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = candy.getView().findViewById(R.id.mRecyclerView);
        // Waits until the candy list holds its five cards.
        assertTrue(AppRun.await(() -> list.getAdapter().getItemCount() == 5));
        View card = row(list, 0);
        assertTrue(((TextView) card.findViewById(R.id.tag)).getText().toString().startsWith("Pixel Pets airdrop"));
        card.findViewById(R.id.fav).performClick();                               // not signed in
        // Liking without a login token shows the unlogin error with a button that leads to the
        // login screen.
        assertEquals(main.getString(R.string.error_unlogin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(started(com.sellerix.wallet.activity.common.LoginActivity.class));

        Config.setLogintoken(signIn());
        // The count is read before toggling, since the count it started from is the number checked
        // below.
        int likes = Integer.parseInt(((TextView) row(list, 0).findViewById(R.id.like)).getText().toString());
        row(list, 0).findViewById(R.id.fav).performClick();
        assertTrue(AppRun.await(() -> likeCount(list).equals(String.valueOf(likes + 1))));
        // A second tap on the same card removes the like, and the count goes back to where it
        // started.
        row(list, 0).findViewById(R.id.fav).performClick();                       // the server un-likes it
        assertTrue(AppRun.await(() -> likeCount(list).equals(String.valueOf(likes))));

        Config.setWalletAddress(WALLET);
        row(list, 0).performClick();
        assertEquals("https://pixelpets.example/airdrop", started(CommonWebViewActivity.class).getStringExtra("address"));

        Fragment act = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        WebView page = act.getView().findViewById(R.id.webView);
        // The second page is a web page that loads the app server's candy page.
        assertEquals("https://app-server.example/bunserver/candy/main.html", shadowOf(page).getLastLoadedUrl());
    }

    private static String likeCount(RecyclerView list) {
        return ((TextView) row(list, 0).findViewById(R.id.like)).getText().toString();
    }

    /** A fresh account on the stand-in server, signed in through the app's API: its token. */
    private static String signIn() throws Exception {
        StubServer server = AppRun.server();
        // A 10-digit number, new on each run: a nanoTime remainder of 123 gives 1300000123.
        String phone = String.valueOf(1_300_000_000L + System.nanoTime() % 600_000_000L);
        // Asks the server for a verification code for this number; sendSmsCode below passes the
        // captcha the server then holds for it.
        new URL(RetrofitFactory.url("http://server.example/bunserver/common/verCode?regionCode=86&phoneNumbers=" + phone))
                .openStream().close();
        AppApi api = RetrofitFactory.createRetrofit("http://server.example/bunserver/").create(AppApi.class);
        // Captcha and SMS code are looked up on the server by region code plus number, the same
        // string the account's telephone uses.
        api.sendSmsCode(phone, "86", server.captcha("86" + phone)).blockingFirst();
        User user = new User();
        user.setTelephone("86" + phone);
        user.setUserName("candy" + phone);
        user.setPassword("secret99");
        api.register(user, "secret99", server.smsCode("86" + phone), "").blockingFirst();
        // The token from logging in is what the test stores with Config.setLogintoken.
        return api.login(user).blockingFirst().getData().getToken();
    }

    private static MainActivity main(int tab) {
        MainActivity main = (MainActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Taps the bottom tab that selects the page, and the idle lets the fragment change run.
        main.findViewById(tab).performClick();
        AppRun.idle();
        View root = main.getWindow().getDecorView();
        // An exact 1080 by 1920 layout gives every fragment view a size, so its lists can be
        // measured later.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        AppRun.idle();
        return main;
    }

    private static Fragment fragment(MainActivity main, int container) {
        return main.getSupportFragmentManager().findFragmentById(container);
    }

    /** The row at the position, laid out on a tall screen so that every row is there. */
    private static View row(RecyclerView list, int position) {
        int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        // 20000 pixels is tall enough for every row here to be bound;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        list.measure(w, View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id in every row. */
    private static List<String> column(RecyclerView list, int id) {
        return column(list, id, 0);
    }

    /** The text of the view with this id in every row but the last footers. */
    private static List<String> column(RecyclerView list, int id, int footers) {
        List<String> texts = new ArrayList<>();
        // Leaves out the given number of rows at the end of the list.
        for (int i = 0; i < list.getAdapter().getItemCount() - footers; i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The last screen the app asked for of this type (the others asked for before it are passed over). */
    private static Intent started(Class<? extends Activity> type) {
        Intent found = null;
        // Drains the whole queue, so the intents passed over here are gone for later calls.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) found = i;
        }
        // Fails with the screen's name when no intent in the queue targets it.
        assertNotNull(type.getSimpleName() + " not started", found);
        return found;
    }
}
