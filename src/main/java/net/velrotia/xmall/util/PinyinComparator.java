package net.velrotia.xmall.util;

import java.util.Comparator;

import net.velrotia.xmall.bean.Letter;

public class PinyinComparator implements Comparator<Letter> {

    @Override
    public int compare(Letter o1, Letter o2) {
        if (o1.getLetter() == o2.getLetter()) {
            return 0;
        } else if (o1.getLetter() == '@' || o2.getLetter() == '#') {
            return -1;
        } else if (o1.getLetter() == '#' || o2.getLetter() == '@') {
            return 1;
        } else {
            int temp = o1.getLetter() - o2.getLetter();
            if (temp > 0) {
                return 1;
            } else if (temp < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

}
