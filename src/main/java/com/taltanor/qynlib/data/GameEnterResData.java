/*
 * GameDataBase subclass whose Parse method runs ParseJson over the given JSON string.
 */
package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;

public class GameEnterResData extends GameDataBase{
    public GameEnterResData Parse(String jsonData)
    {
        ParseJson(jsonData);

        return new GameEnterResData();
    }
}
