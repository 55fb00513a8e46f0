package net.velrotia.wenda.vo;

/**
 * Reply to following or unfollowing a question.
 */
public class QuestionFocusVO extends BaseVO {
}
