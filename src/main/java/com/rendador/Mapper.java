package com.rendador;

//A mapper not handling parameter

public interface Mapper {
    /**
     * Builds a NavigationResult without input; ParamMapper takes a model.
     */
    NavigationResult map();
}
