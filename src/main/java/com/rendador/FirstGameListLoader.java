/*
 * Extends the recommended-game list so that on the first page the leading app and the next four
 * apps become one FirstGame entry before reaching the view. Later pages pass through unchanged.
 */
package com.rendador;

import com.melrevik.data.model.App;
import com.melrevik.data.model.FirstGame;
import com.melrevik.ui.home.common.HomeCallback;

import java.util.ArrayList;
import java.util.List;

public class FirstGameListLoader extends GameListLoader {

    public FirstGameListLoader(HomeCallback homeCallback, PageView<ResultPage> pageView) {
        super(homeCallback, pageView);
    }

    @Override
    protected void showData(ResultPage page) {
        // Shows nothing when CommentValidator.check returns true for the view, the stored paging
        // state and the incoming page.
        if (CommentValidator.check(new Object[]{view, this.page, page})) {
            return;
        }

        if (page.items == null) {
            return;
        }

        if (this.page.getNowPage() == 1) {
            List<Object> result = new ArrayList<>();

            FirstGame firstGame = null;

            // With seven App items, index 0 becomes the FirstGame, indexes 1 to 4 join its games
            // list, and 5 and 6 follow it, giving three entries. Non-App items at 0 to 4 are
            // dropped, and all of 1 to 4 are dropped if item 0 is not an App.
            for (int i = 0; i < page.items.size(); i++) {
                Object object = page.items.get(i);
                if (i == 0) {    // 首款与其后4款合并为一个 FirstGame
                    if (object instanceof App) {
                        firstGame = new FirstGame().transform((App) object);
                        result.add(firstGame);
                    }
                } else if (i > 0 && i < 5) {
                    if (object instanceof App && firstGame != null) {
                        if (firstGame.games == null) {
                            firstGame.games = new ArrayList<>();
                        }
                        firstGame.games.add((App) object);
                    }
                } else {  // 5款之后
                    result.add(object);
                }
            }

            page.items = result;
        }


        view.showData(page);
    }
}
