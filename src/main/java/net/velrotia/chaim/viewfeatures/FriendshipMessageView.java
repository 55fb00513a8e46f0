package net.velrotia.chaim.viewfeatures;

/**
 * A screen that shows friendship notices next to its conversations.
 */
public interface FriendshipMessageView {

    void updateFriendshipMessage();
}
