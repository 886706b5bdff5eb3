package com.evtavia.rtn;

public enum RtnKeyType {
    DNS
}
