/*
 * Gives the named JSON convertors a shared abstract base that declares no members.
 */
package com.zendevan.library1.model;

public abstract class BaseConvertor<T> implements JsonConvertible.Convertor<T>{

}
