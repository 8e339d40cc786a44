package com.fenraren.bean;

import java.io.Serializable;

/**
 * Result of an activity-list query (response.count and response.item). The screens that ask for
 * one parse the JSON themselves into ActiveInfo_item lists, so the result holds nothing of its own.
 */
public class ActiveInfoResult implements Serializable {
}
