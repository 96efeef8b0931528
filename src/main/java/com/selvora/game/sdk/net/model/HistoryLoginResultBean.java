package com.selvora.game.sdk.net.model;

import java.util.List;

/**
 * 账号列表
 */
public class HistoryLoginResultBean extends BaseResultBean<List<AccountInfo>> {
}
