/*
 * Turns a placeholder count into an SQL parameter fragment: one argument keeps the given
 * comparator, several give " IN (?,?,...)" with one placeholder each, and zero or fewer keep the
 * comparator.
 */
package com.valnevel.musicplayer.ContentProviders;

import java.io.Serializable;

public class InClauseBuilder implements Serializable {


    public String inClause(int length, String original) {
        if (length == 1) {
            return original;
        }

        if (length > 1) {
            StringBuilder clause = new StringBuilder((length * 2) - 1);
            clause.append("?");
            for (int i = 1; i < length; ++i) {
                clause.append(",?");
            }

            return " IN (" + clause.toString() + ")";
        } else {
            return original;
        }
    }


}
