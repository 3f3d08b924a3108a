package com.taltanor.qynlib.base;

/**
 * UnityPlayerActivity的另一个名字（MainActivityBaseNF使用）
 */
public class UnityActivity extends UnityPlayerActivity {
}
