package net.velrotia.chaim.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Customers handed over to another account (小二转移的客户): IM identifier to the account that
 * now serves them. Their conversations are marked read and left out of the lists.
 */
public class BusinessTransType {
    public static Map<String, String> businessTransMap = new HashMap<>();
}
