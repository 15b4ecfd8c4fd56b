package com.solvelio.mengguyu.synthesis

/**
 * A synthesis in MengGuSynthesisImp's history, kept by session id.
 */
class Item
