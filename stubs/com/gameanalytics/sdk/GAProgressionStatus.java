// Stand-in for GameAnalytics' progression status, part of the GameAnalytics SDK stand-in.
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    Start, Complete, Fail
}
