package com.dradevo.secretgarden.photo.sqlite;

public class DBConst
{
    /**
     * The lock that DBManager holds for each database call.
     */
    public static final String DBSYNC = "DBSYNC";
}
