// Host stand-in: the writing systems of the platform's name data.
package com.g1.cdq.platform.datamanager;

public enum WritingSystem {
    Romanized, Arabic, Chinese, Korean, JapaneseKana, JapaneseKanji
}
