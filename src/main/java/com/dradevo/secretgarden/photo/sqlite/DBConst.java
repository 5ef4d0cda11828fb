package com.dradevo.secretgarden.photo.sqlite;

public class DBConst
{
    /**
     * Shared string constant whose value matches its name, DBSYNC.
     */
    public static final String DBSYNC = "DBSYNC";
}
