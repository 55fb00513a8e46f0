package net.velrotia.wenda.bean;

/**
 * Parameters of a pushed message that names one object by id.
 */
public class QuestionHXVO {
    private String id;

    public String getId() {
        return id;
    }
}
