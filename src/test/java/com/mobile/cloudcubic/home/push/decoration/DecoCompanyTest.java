package com.mobile.cloudcubic.home.push.decoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.city.CityModel;
import com.mobile.cloudcubic.home.push.house.entity.ProvinceModel;
import com.mobile.cloudcubic.home.push.house.entity.XmlParserHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import server.AppServer;

/**
 * Decoration companies: the list opens on the fallback city (no location) with the seed's companies there,
 * the city picker (assets/province_base.xml) chooses a province and a city and the list follows it, and a
 * district of the city narrows it.
 */
@RunWith(RobolectricTestRunner.class)
public class DecoCompanyTest {
    private AppServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void aCityChosenInThePickerFiltersTheCompanies() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        ActivityController<? extends Activity> list = AppHost.openModule(main, "装修公司", "装修公司");
        Activity deco = list.get();
        // no location: 深圳, whose two companies show, and 广州's does not
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(deco).contains("福田匠心装饰"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(deco).contains("南山优家装饰"), 10000));
        assertFalse(AppHost.screenText(deco).contains("天河品筑装饰"));
        AppHost.latestDialog().dismiss();
        // the failed location's notice leaves the city, 重新定位 and 地图 whole on the screen
        assertTrue(AppHost.screenText(deco).contains("定位失败，请尝试刷新定位或查看定位权限"));
        View page = deco.getWindow().getDecorView();
        assertTrue(AppHost.runUntil(() -> !page.isLayoutRequested() && AppHost.wholeWidthShown(AppHost.find(page, "当前定位城市：深圳", true))
                && AppHost.wholeWidthShown(AppHost.find(page, "重新定位", true)) && AppHost.wholeWidthShown(AppHost.find(page, "地图", true))
                && shownWhole(AppHost.find(page, "定位失败，请尝试刷新定位或查看定位权限", true)), 5000));

        // a district of the city (the grid that the asset's districts fill, in the 地区 dropdown, four across)
        assertTrue(AppHost.tap(deco, "地区"));
        assertTrue(AppHost.runUntil(() -> !page.isLayoutRequested() && AppHost.find(page, "南山区", true) != null
                && AppHost.onScreen(AppHost.find(page, "南山区", true)).top == AppHost.onScreen(AppHost.find(page, "全深圳", true)).top, 5000));
        AppHost.touch(AppHost.find(page, "南山区", true));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(deco).contains("福田匠心装饰"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(deco).contains("南山优家装饰"), 10000));
        // the tabs' words, the picked district and 智能排序, show whole: their arrows stand beside them
        assertTrue(AppHost.runUntil(() -> !page.isLayoutRequested() && shownWhole(AppHost.find(page, "南山区", true)) && shownWhole(AppHost.find(page, "智能排序", true)), 5000));

        assertTrue(AppHost.tap(deco, "切换城市"));
        list.pause();
        Activity picker = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, "广东"), 5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker).contains("广东 > 请选择城市"), 10000));
        // the list shows the province's cities at its next layout
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, "广州"), 5000));
        assertTrue(picker.isFinishing());
        list.resume();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(deco).contains("天河品筑装饰"), 10000));
        assertFalse(AppHost.screenText(deco).contains("南山优家装饰"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(deco).contains("当前选择城市：广州"), 10000));
        assertTrue(AppHost.tap(deco, "地区"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(deco).contains("天河区"), 10000));
        assertTrue(AppHost.tap(deco, "地区"));

        // a finger on a company's name opens its details
        AppHost.touch(AppHost.find(deco.getWindow().getDecorView(), "天河品筑装饰", true));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("020-38000003转803"), 10000));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as the screen draws it
    public void theDropdownsStandOnWhiteOverTheDimmedList() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity deco = AppHost.openModule(main, "装修公司", "装修公司").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(deco).contains("南山优家装饰"), 10000));
        AppHost.latestDialog().dismiss();
        View page = deco.getWindow().getDecorView();
        assertTrue(AppHost.runUntil(() -> !page.isLayoutRequested(), 5000));
        Bitmap before = shot(page);
        // before any touch, an arrow stands beside 地区 and beside 智能排序
        for (View arrow : new View[]{deco.findViewById(R.id.downone), deco.findViewById(R.id.downtwo)}) {
            Rect at = AppHost.onScreen(arrow);
            Rect tab = AppHost.onScreen(((ViewGroup) arrow.getParent()).getChildAt(0));
            assertTrue(at.left >= tab.right && at.centerY() > tab.top && at.centerY() < tab.bottom);
            assertTrue(before.getPixel(at.centerX(), at.centerY()) != before.getPixel(at.right + 4, at.centerY()));
        }

        // 智能排序's words stand on the white panel, over the first company; the list below the panel is dimmed
        assertTrue(AppHost.tap(deco, "智能排序"));
        assertTrue(AppHost.runUntil(() -> !page.isLayoutRequested() && AppHost.find(page, "离我最近", true) != null, 5000));
        Bitmap sort = shot(page);
        TextView away = (TextView) AppHost.find(page, "离我最近", true);
        Rect word = AppHost.onScreen(away);
        Rect panel = AppHost.onScreen(deco.findViewById(R.id.povide_linear));
        assertTrue(white(sort, new Rect(word.left + away.getTotalPaddingLeft() + (int) away.getLayout().getLineWidth(0) + 2, word.top, word.right, word.bottom)));
        assertTrue(white(sort, new Rect(panel.left, AppHost.onScreen(deco.findViewById(R.id.intelligence_linear)).bottom, panel.right, panel.bottom)));
        assertTrue(brightness(sort, panel.bottom + 50) < brightness(before, panel.bottom + 50) * 0.8);
        // a touch on the dimmed list beside the panel closes it and the list shows as before
        AppHost.touch(deco.findViewById(R.id.mask_view), panel.centerX(), panel.height() + 50);
        assertTrue(AppHost.runUntil(() -> !page.isLayoutRequested() && AppHost.find(page, "离我最近", true) == null, 5000));
        assertEquals(brightness(before, panel.bottom + 50), brightness(shot(page), panel.bottom + 50), 0.01);

        // 地区's districts stand on the same white panel
        assertTrue(AppHost.tap(deco, "地区"));
        assertTrue(AppHost.runUntil(() -> !page.isLayoutRequested() && AppHost.find(page, "南山区", true) != null, 5000));
        Bitmap area = shot(page);
        assertTrue(white(area, new Rect(panel.left, AppHost.onScreen(deco.findViewById(R.id.povide_list)).bottom, panel.right, panel.bottom)));
        assertTrue(brightness(area, panel.bottom + 50) < brightness(before, panel.bottom + 50) * 0.8);
    }

    @Test
    public void aPhoneWithAPositionListsTheCompaniesOnOpen() throws Exception {
        server = AppHost.startServer();
        // the phone's last fix, in 深圳 (a host's part)
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        ShadowLocationManager location = Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            location.setLastKnownLocation(provider, fix);
        }
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity deco = AppHost.openModule(main, "装修公司", "装修公司").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(deco).contains("南山优家装饰"), 10000));
        assertTrue(AppHost.screenText(deco).contains("福田匠心装饰"));
        assertFalse(AppHost.screenText(deco).contains("定位失败"));
    }

    @Test
    public void theHighestCommissionListsFirst() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity deco = AppHost.openModule(main, "装修公司", "装修公司").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(deco).contains("罗湖鼎盛装饰"), 10000));
        AppHost.latestDialog().dismiss();
        View page = deco.getWindow().getDecorView();
        // 智能排序 → 提成最高: 罗湖 (6%-8%, the lowest level) above 南山 (3%-5%) above 福田 (2%-4%)
        AppHost.touch(AppHost.find(page, "智能排序", true));
        assertTrue(AppHost.runUntil(() -> !page.isLayoutRequested() && AppHost.find(page, "提成最高", true) != null, 5000));
        AppHost.touch(AppHost.find(page, "提成最高", true));
        assertTrue(AppHost.runUntil(() -> {
            String shown = AppHost.screenText(deco);
            return !page.isLayoutRequested() && AppHost.find(page, "离我最近", true) == null && shown.indexOf("罗湖鼎盛装饰") >= 0
                    && shown.indexOf("罗湖鼎盛装饰") < shown.indexOf("南山优家装饰") && shown.indexOf("南山优家装饰") < shown.indexOf("福田匠心装饰");
        }, 10000));
    }

    @Test
    public void memberLevelOnAPickedDistrictShowsTheWholeCityAndSaysSo() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity deco = AppHost.openModule(main, "装修公司", "装修公司").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(deco).contains("南山优家装饰"), 10000));
        AppHost.latestDialog().dismiss();
        View page = deco.getWindow().getDecorView();
        View grid = deco.findViewById(R.id.povide_list);
        // 地区 → 罗湖区: 罗湖's firm alone
        assertTrue(AppHost.tap(deco, "地区"));
        assertTrue(AppHost.runUntil(() -> !page.isLayoutRequested() && AppHost.find(grid, "罗湖区", true) != null, 5000));
        AppHost.touch(AppHost.find(grid, "罗湖区", true));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(deco).contains("南山优家装饰") && AppHost.screenText(deco).contains("罗湖鼎盛装饰"), 10000));
        // 智能排序 → 会员级别: every district's firms, the tab reads 地区 again and its grid marks 全深圳, no district
        AppHost.touch(AppHost.find(page, "智能排序", true));
        assertTrue(AppHost.runUntil(() -> !page.isLayoutRequested() && AppHost.find(page, "会员级别", true) != null, 5000));
        AppHost.touch(AppHost.find(page, "会员级别", true));
        assertTrue(AppHost.runUntil(() -> {
            String shown = AppHost.screenText(deco);
            return shown.contains("福田匠心装饰") && shown.contains("南山优家装饰") && shown.contains("罗湖鼎盛装饰");
        }, 10000));
        assertTrue(AppHost.tap(deco, "地区"));
        assertTrue(AppHost.runUntil(() -> !page.isLayoutRequested() && AppHost.find(grid, "罗湖区", true) != null, 5000));
        int plain = ((TextView) AppHost.find(grid, "福田区", true)).getCurrentTextColor();
        assertEquals(plain, ((TextView) AppHost.find(grid, "罗湖区", true)).getCurrentTextColor());
        assertNotEquals(plain, ((TextView) AppHost.find(grid, "全深圳", true)).getCurrentTextColor());
    }

    private static Bitmap shot(View page) {
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        return shot;
    }

    /** Whether each pixel of the area is white, the panel's ground. */
    private static boolean white(Bitmap shot, Rect area) {
        assertTrue(area.width() > 0 && area.height() > 0);
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                if (shot.getPixel(x, y) != Color.WHITE) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The mean brightness (0-255) of a line of pixels across the screen. */
    private static double brightness(Bitmap shot, int y) {
        double sum = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            int c = shot.getPixel(x, y);
            sum += (Color.red(c) + Color.green(c) + Color.blue(c)) / 3.0;
        }
        return sum / shot.getWidth();
    }

    @Test
    public void aDesignersCaseCollectedOnItsDetailsCountsAsCollected() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity deco = AppHost.openModule(main, "装修公司", "装修公司").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(deco).contains("南山优家装饰"), 10000));
        AppHost.latestDialog().dismiss();
        // the company's five stars stand in one row; a finger on them opens its details
        GridView stars = ((View) AppHost.find(deco.getWindow().getDecorView(), "南山优家装饰", true).getParent()).findViewById(R.id.imeco_rat);
        assertTrue(AppHost.runUntil(() -> stars.getChildCount() == 5 && stars.getChildAt(4).getTop() == stars.getChildAt(0).getTop(), 5000));
        AppHost.touch(stars);
        Activity company = AppHost.launch(AppHost.startedActivity(5000));
        // the design team lists the company's designer, whose screen shows the latest of her cases
        assertTrue(AppHost.runUntil(() -> AppHost.tap(company, "林晓"), 10000));
        Activity designer = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(designer).contains("2个案例"), 10000));
        assertTrue(AppHost.tap(designer, "蛇口三居的原木风"));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("阳台改作书房"), 10000));
        // the collect icon on the title bar; the designer's screen then counts the case as collected
        details.findViewById(R.id.all_operation_btn).performClick();
        // the designer's screen counts what the server keeps: the collect request is answered on its own time
        assertTrue(AppHost.runUntil(() -> !server.store().where("collects", "targetId", 2222).isEmpty(), 10000));
        assertTrue(AppHost.tap(company, "林晓"));
        Activity again = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("85浏览 · 1收藏"), 10000));
    }

    @Test
    public void theProvinceFileParsesIntoProvincesCitiesAndDistricts() throws Exception {
        // the shipped asset, as the app's screens open it
        List<ProvinceModel> shipped = parse(RuntimeEnvironment.getApplication().getAssets().open("province_base.xml"));
        ProvinceModel guangdong = null;
        for (ProvinceModel p : shipped) {
            if ("广东".equals(p.getName())) {
                guangdong = p;
            }
        }
        assertEquals("深圳", guangdong.getCityList().get(1).getName());
        assertEquals("罗湖区", guangdong.getCityList().get(1).getDistrictList().get(0).getName());

        // a city with no districts keeps an empty list; a district outside a city, and a city outside a province, are dropped
        String xml = "<root><province name=\"甲\"><district name=\"游离\" zipcode=\"1\"/><city name=\"乙\"/>"
                + "<city name=\"丙\"><district name=\"丁区\" zipcode=\"100001\"/></city></province><city name=\"孤\"/></root>";
        List<ProvinceModel> provinces = parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, provinces.size());
        List<CityModel> cities = provinces.get(0).getCityList();
        assertEquals(2, cities.size());
        assertTrue(cities.get(0).getDistrictList().isEmpty());
        assertEquals("丁区", cities.get(1).getDistrictList().get(0).getName());
        assertEquals("100001", cities.get(1).getDistrictList().get(0).getZipcode());
    }

    /** Whether a word shows whole on the screen, with no later sibling that draws a background laid over it. */
    private static boolean shownWhole(View word) {
        ViewGroup parent = (ViewGroup) word.getParent();
        for (int i = parent.indexOfChild(word) + 1; i < parent.getChildCount(); i++) {
            View over = parent.getChildAt(i);
            if (over.getVisibility() == View.VISIBLE && over.getBackground() != null && Rect.intersects(AppHost.onScreen(word), AppHost.onScreen(over))) {
                return false;
            }
        }
        Rect shown = new Rect();
        return word.getGlobalVisibleRect(shown) && shown.width() == word.getWidth() && shown.height() == word.getHeight();
    }

    private static List<ProvinceModel> parse(InputStream in) throws Exception {
        XmlParserHandler handler = new XmlParserHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        in.close();
        return handler.getDataList();
    }
}
