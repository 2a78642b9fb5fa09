package com.melrevik.data.http.model;

import com.melrevik.data.model.App;
import com.rendador.AppConverter;

import java.util.ArrayList;
import java.util.Random;

/**
 * A slot of candidate apps. Its sort, weight and fixed values are copied onto whichever app is
 * chosen.
 */
public class ListAppWareEntity
{
    public int                sort;
    public int                weight;
    public int                fixed;

    public ArrayList<ListAppEntity> soft;

    /**
     * Only fixed == 1 counts as fixed; every other value does not.
     */
    public boolean isFixed()
    {
        return fixed == 1;
    }

    /**
     * Picks a random entry on each call, so repeated calls may return different apps. Returns null
     * when soft is null or empty, or the converter gives null.
     */
    public App getCurrentApp()
    {
        if (soft == null || soft.isEmpty())
        {
            return null;
        }

        Random mRandom = new Random();
        int currentPos = mRandom.nextInt(soft.size());

        ListAppEntity app = soft.get(currentPos);
        App temp = new AppConverter.Builder().build(app);
        if (temp != null)
        {
            // The slot's ordering values overwrite whatever the converter set on the App.
            temp.sort = this.sort;
            temp.weight = this.weight;
            temp.fixed = this.fixed;
        }

        return temp;
    }
}
