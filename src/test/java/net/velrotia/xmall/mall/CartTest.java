/*
 * Runs the cart activity against cart replies built by one helper. It checks the goods total, a
 * quantity edit, deletion in edit mode and the rules checkout enforces before it leaves the
 * screen.
 */
package net.velrotia.xmall.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.mall.CarVTwoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Item 12 is always in stock, quantity 1 and checked; item 34 has quantity 2 with the given
     * state and check mark; the quantity argument sets the cart's own quantity.
     */
    private static String cart(int quantity, String secondState, boolean secondChecked) {
        return "{\"success\":true,\"data\":{\"cart\":{\"quantity\":" + quantity + ",\"totalPrice\":100.3,\"totalFreight\":12.1,\"receiverId\":\"9\","
                + "\"receiverAddress\":\"一号路\",\"cartItems\":[{\"cartItemId\":12,\"prodName\":\"前刹车片\",\"prodState\":\"现货\",\"quantity\":1,\"checked\":true},"
                + "{\"cartItemId\":34,\"prodName\":\"机油滤芯\",\"prodState\":\"" + secondState + "\",\"quantity\":2,\"checked\":" + secondChecked + "}]}}}";
    }

    private AppDriver open(String... carts) {
        Garage.signIn();
        // Each string answers one list load in turn, so a second cart answers the load after the
        // first.
        for (String cart : carts) server.answer("POST", "/api/carts/list.jhtml", cart); // one a load
        return AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), CarVTwoActivity.class));
    }

    /** The cart lists its items and goods total; a quantity is raised, an item deleted, then checkout. */
    @Test
    public void cartItemsAreChangedDeletedAndCheckedOut() {
        AppDriver d = open(cart(1, "现货", false));
        assertTrue(d.screen(), d.screen().contains("前刹车片") && d.screen().contains("结算(1)") && !d.screen().contains("carDeleteBtn"));
        // The 100.3 total less 12.1 freight gives 88.20.
        assertTrue(d.screen(), d.screen().contains("\"88.20\"")); // goods: total less freight
        assertEquals("true", server.last("POST", "/api/carts/list.jhtml").param("isAllCheck"));

        // The edit reply is registered before the tap that sends the edit.
        server.answer("POST", "/api/carts/edit.jhtml", cart(2, "现货", false));
        d.tap("num_add");
        // Plus on item 12, at quantity 1, sends quantity 2.
        assertEquals("12", server.last("POST", "/api/carts/edit.jhtml").param("cartItemId"));
        assertEquals("2", server.last("POST", "/api/carts/edit.jhtml").param("quantity"));

        server.answer("POST", "/api/carts/deletes.jhtml", cart(1, "现货", false));
        d.tap("selectEditLinear");
        d.tap("deleteImg");
        d.tap("确定");
        assertEquals("12", server.last("POST", "/api/carts/deletes.jhtml").param("delIdArray"));
        d.tap("selectEditLinear"); // delete mode again: an item marked, left by done, then nothing marked
        d.tap("check_box_car");
        d.tap("selectEditLinear");
        d.tap("selectEditLinear");
        d.tap("carDeleteBtn");
        d.tap("确定");
        // Leaving delete mode dropped the mark, so this delete sends an empty id list.
        assertEquals("", server.last("POST", "/api/carts/deletes.jhtml").param("delIdArray"));

        d.tap("carFinalBtn");
        // Checkout sends the signed-in garage's id as memberId.
        assertEquals(String.valueOf(Garage.GARAGE_ID), server.last("POST", "/api/orders/info.jhtml").param("memberId")); // the checkout loads
    }

    /** Checkout needs a selection of one kind; the quantity dialog stops at 1 and refuses an empty field. */
    @Test
    public void checkoutAndQuantityRules() {
        // The first cart has item 12 in stock and item 34 on preorder, both checked, so checkout
        // refuses the mix; the second cart answers the later load.
        AppDriver d = open(cart(2, "预订", true), cart(0, "现货", false));
        d.tap("carFinalBtn");
        assertEquals("现货和预订商品不能同时进行结算，请分批结算", d.lastToast());
        d.tap("text_size");
        // Minus is refused at the floor of 1.
        d.tap("num_minus");
        assertEquals("不能再小了", d.lastToast());
        d.type("text_size", "");
        d.tap("dialogBtnConfirm");
        assertEquals("输入内容不能为空", d.lastToast());
        d.tap("num_add#2"); // the dialog's plus on the empty field
        assertTrue(d.screen(), d.screen().contains("== dialog AlertDialog\n  text_size AppCompatEditText \"1\""));
        d.back();

        // With nothing selected, checkout shows a toast and the screen stays open.
        d.tap("check_box_car_all"); // unselect all
        d.tap("carFinalBtn");
        assertEquals("未选择商品", d.lastToast());
        assertEquals("CarVTwoActivity", d.current().getClass().getSimpleName());
    }
}
