package com.valtevan.photo.editor.blood.harm.fake.model;

/** One entry of Share.playstore_list. */
public class AdModel {
}
