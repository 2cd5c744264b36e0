/*
 * Holds schema upgrade data for the package table: each ALTER TABLE statement adds one column, and
 * newColumnNames lists those same seven columns in the same order, so index i in one array matches
 * index i in the other.
 */
package com.dallero.sdk.installs;

public interface PackageTable {

    String[] upgradeStatements = new String[]{" ALTER TABLE TABLE_PACKAGE_INSTALLED " +
            "ADD COLUMN KEY_IS_INSTALL_SENT INTEGER", " ALTER TABLE TABLE_PACKAGE_INSTALLED " +
            "ADD COLUMN KEY_IS_REMOVED INTEGER", " ALTER TABLE TABLE_PACKAGE_INSTALLED " +
            "ADD COLUMN KEY_IS_REMOVE_SENT INTEGER", " ALTER TABLE TABLE_PACKAGE_INSTALLED " +
            "ADD COLUMN KEY_BID INTEGER", " ALTER TABLE TABLE_PACKAGE_INSTALLED " +
            "ADD COLUMN KEY_CREATED_AD TEXT", " ALTER TABLE TABLE_PACKAGE_INSTALLED " +
            "ADD COLUMN KEY_TOKEN TEXT", " ALTER TABLE TABLE_PACKAGE_INSTALLED " +
            "ADD COLUMN KEY_AD_UNIT_ID TEXT"
    };

    String[] newColumnNames = new String[]{"KEY_IS_INSTALL_SENT", "KEY_IS_REMOVED",
            "KEY_IS_REMOVE_SENT", "KEY_BID", "KEY_CREATED_AD", "KEY_TOKEN", "KEY_AD_UNIT_ID"};
}
