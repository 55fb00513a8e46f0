/*
 * Finds the highest or lowest quoted price by one pass over the list, seeding from the first
 * quote; an empty list gives 0.
 */
package net.velrotia.xmall.util;

import java.util.List;

import net.velrotia.xmall.vo.InquiryQuoteVO;

/**
 * Highest and lowest price among a part's quotes (0 for no quotes).
 */
public class InquiryPriceUtil {

    public static double getMax(List<InquiryQuoteVO.DataBean> quotes) {
        double max = 0;
        for (int i = 0; i < quotes.size(); i++) {
            double price = price(quotes.get(i));
            // Taking the first price as it is lets all-negative or all-large prices work; for 30,
            // 12 and 45 the max is 45 and the min is 12.
            if (i == 0 || price > max) {
                max = price;
            }
        }
        return max;
    }

    public static double getMin(List<InquiryQuoteVO.DataBean> quotes) {
        double min = 0;
        for (int i = 0; i < quotes.size(); i++) {
            double price = price(quotes.get(i));
            if (i == 0 || price < min) {
                min = price;
            }
        }
        return min;
    }

    private static double price(InquiryQuoteVO.DataBean quote) {
        // Whatever getPrice returns is turned into text and parsed; text that is not a number
        // throws NumberFormatException.
        return Double.parseDouble(String.valueOf(quote.getPrice()));
    }
}
