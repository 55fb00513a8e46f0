package net.velrotia.xmall.bean;

/**
 * An entry sorted and indexed by its first letter ('#' for anything else).
 */
public interface Letter {
    char getLetter();
}
