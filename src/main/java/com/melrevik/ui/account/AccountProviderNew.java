/*
 * Read-only content provider that answers one URI, matched to code 2, with an AccountCursor built
 * from the locally stored user's details. Insert, update, delete and getType do no work and return
 * empty results. query returns null for any other URI or when no local account exists.
 */
package com.melrevik.ui.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.UserInfo;

public class AccountProviderNew  extends ContentProvider {

	/**
	 * Static matcher, registered once in the static block. Unmatched URIs yield NO_MATCH, which
	 * query's default branch turns into null.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
        uriMatcher.addURI("com.androidmarket.dingzhi_market2345_new_account", "accountnew", 2);
    }
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/**
	 * Returns true with no setup, so the provider counts as loaded and all work happens per query.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 2:
                break;
            default:
                return null;
        }

        // Each field is fetched from the same Account instance by a numeric getUserInfo key
        // together with the provider's Context. The filled UserInfo is handed to the cursor
        // through setData.
        if(Account.getExistedInstance().isLocalExisted()) {
            AccountCursor cursor = new AccountCursor();
            UserInfo info = new UserInfo();
            info.uId = Account.getExistedInstance().getUserInfo(2, getContext());
            info.uName = Account.getExistedInstance().getUserInfo(1, getContext());
            info.passId = Account.getExistedInstance().getUserInfo(5, getContext());
            info.phone = Account.getExistedInstance().getUserInfo(4, getContext());
            info.avatarURL = Account.getExistedInstance().getUserInfo(6, getContext());
            info.lastToken = Account.getExistedInstance().getUserInfo(3, getContext());
            info.regType = Account.getExistedInstance().getUserInfo(7, getContext());
            info.signin = Account.getExistedInstance().getUserInfo(9, getContext());
            info.signcookie = Account.getExistedInstance().getUserInfo(12, getContext());
            cursor.setData(info);
            return cursor;
        }
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
