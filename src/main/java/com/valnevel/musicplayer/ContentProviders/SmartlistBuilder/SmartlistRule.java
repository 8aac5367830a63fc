package com.valnevel.musicplayer.ContentProviders.SmartlistBuilder;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One rule of a smartlist: a content code (Content), a comparison code (Rules), the value compared
 * against, and "AND" or "OR", which joins the next rule to this one.
 */
@Root(name = "rule")
public class SmartlistRule {
    @Attribute(name = "content")
    private final int content;
    @Attribute(name = "rule")
    private final int rule;
    @Attribute(name = "value")
    private final String value;
    @Attribute(name = "type")
    private final String type;

    public SmartlistRule(@Attribute(name = "content") int content, @Attribute(name = "rule") int rule,
                         @Attribute(name = "value") String value, @Attribute(name = "type") String type) {
        this.content = content;
        this.rule = rule;
        this.value = value;
        this.type = type;
    }

    public int getContent() {
        return content;
    }

    public int getRule() {
        return rule;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
