/*
 * Browser type a website task asks for, parsed by name from its JSON.
 */
package com.zenvilix.Task;

public enum BrowserType {
    Destop,
    Mobile
}
