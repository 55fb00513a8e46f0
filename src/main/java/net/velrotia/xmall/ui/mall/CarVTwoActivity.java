package net.velrotia.xmall.ui.mall;

/**
 * The cart that the home tile, the inquiry screens and their cart buttons open: the same screen
 * as CarActivity.
 */
public class CarVTwoActivity extends CarActivity {
}
