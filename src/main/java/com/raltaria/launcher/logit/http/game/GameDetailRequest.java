/*
 * Fetches a game's details by appending args[0] as the game id to the URL, then maps the response
 * text onto GameInfo with Gson; a null response yields null.
 */
package com.raltaria.launcher.logit.http.game;

import com.google.gson.Gson;
import com.raltaria.common.data.http.HttpStringFactoryBase;
import com.raltaria.launcher.models.game.GameInfo;

public class GameDetailRequest extends HttpStringFactoryBase {

	@Override
	protected Object parseString(String string) {
		return parseGameInfo(string);
	}

	protected GameInfo parseGameInfo(String content) {
		if (content != null) {
			Gson gson = new Gson();
			return gson.fromJson(content, GameInfo.class);
		} else {
			return null;
		}
	}

	@Override
	protected String buildUrl(Object... args) {
		return "http://api.launcher.example/games/game_detail.action?gameid=" + args[0];
	}

}
