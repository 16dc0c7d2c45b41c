/*
 * Robolectric tests that walk the address list, the address form and the city picker. They check
 * what each screen shows and what the test server stores. Results between screens are passed by
 * hand with returnResult, and list waits for the rows that load in the background. One test adds,
 * edits, deletes and chooses an address for an order; the other covers a place without a district
 * and a refused add.
 */
package com.app.beebox;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.beebox.bean.AddressBean;
import com.app.beebox.bean.GoodsList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Shipping addresses: added, edited, deleted and chosen for an order. */
public class AddressTest extends BeeBoxTestCase {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the result that one screen finished with to the screen that started it. */
    static void returnResult(Activity from, Activity to) {
        // The child's launch intent lets the shadow match the request it was started for. Its
        // result code and data then go to the parent's onActivityResult.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Builds one ordered item, always priced per "斤".
     */
    static GoodsList goods(String id, String name, String price, int num) {
        GoodsList goods = new GoodsList();
        goods.setId(id);
        goods.setGoodsname(name);
        goods.setGoodssaleprice(price);
        goods.setGoodNum(num);
        goods.setSpecType("斤");
        return goods;
    }

    static Intent order(GoodsList... goods) {
        List<GoodsList> list = new ArrayList<GoodsList>();
        for (GoodsList g : goods) {
            list.add(g);
        }
        // The list is cast to Serializable so it travels as one extra, the way PayActivity reads
        // "goodsLists".
        return new Intent().putExtra("goodsLists", (Serializable) list).putExtra("isSec", false);
    }

    private static ListView list(Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.listViewId);
        // Waits until the adapter exists and holds exactly the expected number of rows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void addEditDeleteAndChooseAnAddress() {
        logIn();
        PayActivity pay = start(PayActivity.class, order(goods("1", "苹果", "60", 1)));
        assertEquals("请选择收货地址", text(pay, R.id.addressName));
        click(pay, R.id.addressRel);
        Addaddress addresses = next(pay, Addaddress.class);
        // The user starts with one address on the server.
        list(addresses, 1);

        AddressDetails details = newAddress(addresses, "浙江省", "杭州市", "滨江区", "浙江省杭州市滨江区江南大道1号");
        // The picked place is split into the province, city and district label and the street that
        // remains.
        assertEquals("浙江省杭州市滨江区", text(details, R.id.privinceText));
        assertEquals("江南大道1号", text(details, R.id.detailsAddress));
        click(details, R.id.addAdressBut);
        waitUntil(details::isFinishing);
        returnResult(details, addresses);
        ListView list = list(addresses, 2);

        click(addresses, R.id.address_manage);
        // Row 1 is the address just added, which the server stores with id 2.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_address_edit).performClick();
        AddressDetails edit = next(addresses, AddressDetails.class);
        assertEquals("李四", text(edit, R.id.receiverName));
        type(edit, R.id.receiverName, "李小四");
        click(edit, R.id.addAdressBut);
        waitUntil(edit::isFinishing);
        // The server keeps the place and the street in separate fields, and together they give
        // back the full place.
        assertEquals("李小四", server.find("addresses", "id", "2").getString("name"));
        assertEquals("浙江省杭州市滨江区江南大道1号", server.find("addresses", "id", "2").getString("pcb")
                + server.find("addresses", "id", "2").getString("detailaddress"));
        returnResult(edit, addresses);
        waitUntil(() -> "李小四".equals(((AddressBean) list.getAdapter().getItem(1)).getName()));

        click(addresses, R.id.address_manage);
        // Deleting row 0 removes the address with id 1, both from the list and from the server.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_address_delete).performClick();
        waitForToast("删除成功");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(null, server.find("addresses", "id", "1"));
        // Choosing the remaining row returns it to the order screen, which shows its name and full
        // address.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        returnResult(addresses, pay);
        assertEquals("李小四", text(pay, R.id.addressName));
        assertEquals("浙江省杭州市滨江区江南大道1号", text(pay, R.id.addressText));
    }

    @Test
    public void aPlaceWithoutDistrictKeepsItsStreetAndARefusedAddLeavesTheFormFree() {
        logIn();
        Addaddress addresses = start(Addaddress.class);
        AddressDetails details = newAddress(addresses, "广东省", "东莞市", "", "广东省东莞市南城路8号");
        // With no district, the label ends at the city, and the street field keeps the whole place
        // text.
        assertEquals("广东省东莞市", text(details, R.id.privinceText));
        assertEquals("广东省东莞市南城路8号", text(details, R.id.detailsAddress));

        // Changing the user's id makes the server unable to find the account, so the add is
        // refused.
        server.find("users", "id", "1").put("id", "0"); // the account is gone on the server
        click(details, R.id.addAdressBut);
        waitForToast("用户不存在");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens a new address from the list and fills it for 李四, choosing the place as users do. */
    private static AddressDetails newAddress(Addaddress addresses, String province, String town, String county, String place) {
        // Fills the form for 李四 and returns it open and not yet saved; callers press the save
        // button themselves.
        click(addresses, R.id.add_addressRel);
        AddressDetails details = next(addresses, AddressDetails.class);
        type(details, R.id.receiverName, "李四");
        type(details, R.id.phoneNum, "13900000002");
        click(details, R.id.selectCity);
        SelectCityLocation city = next(details, SelectCityLocation.class);
        type(city, R.id.province_spinner, province);
        type(city, R.id.city_spinner, town);
        type(city, R.id.county_spinner, county);
        type(city, R.id.display_edit, place);
        click(city, R.id.addRel);
        // The picked place has to be handed back before the form shows it.
        returnResult(city, details);
        return details;
    }
}
