/*
 * Fetches a WashPackageModel for a package name and posts a message, each as an Observable.
 */
package com.rendador;

import com.melrevik.data.model.WashPackageModel;

import rx.Observable;

public interface WashPackageApi {

    Observable<WashPackageModel> getWashPackage(String packageName);

    Observable<String> postMessage(String packageName, String name);

}
