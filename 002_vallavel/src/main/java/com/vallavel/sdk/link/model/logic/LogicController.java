package com.vallavel.sdk.link.model.logic;

/**
 * 逻辑控制
 */
public class LogicController {
}
