/*
 * Simple XML reads and writes this class: each inline rule element under the smartlist root
 * becomes one SmartlistRule, kept in file order and read back by index.
 */
package com.valnevel.musicplayer.ContentProviders.SmartlistBuilder;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * A smartlist as stored in its .spl file: its rules in order.
 */
@Root(name = "smartlist")
public class SmartlistRules {
    @ElementList(inline = true, entry = "rule")
    private final List<SmartlistRule> rules;

    public SmartlistRules(@ElementList(inline = true, entry = "rule") List<SmartlistRule> rules) {
        this.rules = rules;
    }

    public int size() {
        return rules.size();
    }

    /**
     * Index must be from 0 to size() minus 1.
     */
    public SmartlistRule get(int index) {
        return rules.get(index);
    }
}
