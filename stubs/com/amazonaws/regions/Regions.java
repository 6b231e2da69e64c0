/*
 * Stand-in for the AWS SDK's Regions (a server that can't be had here): only the region the app
 * names.
 */
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1
}
