package com.eldetor.enguradvacedictionary.content;

/**
 * One topic title of a grammar category.
 */
public class ContentLIstModel {
    private final String topic;

    public ContentLIstModel(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }
}
