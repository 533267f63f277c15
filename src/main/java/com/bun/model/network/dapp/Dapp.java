package com.bun.model.network.dapp;

/** A dapp of the search list (DappViewModel.dapps, SearchDappAdapter); the code reads none of its fields. */
public class Dapp {
}
