package com.melrovel.shrimpocalypsefree;

/*
 * Stores the wave definitions for our game play - spawn order and difficulty.
 * 
 */
public class Enemy_WaveDefinitions {

    /**
     * With a pool of 60 enemies, at most three full waves can be alive at once.
     */
    public static final int ENEMIES_PER_WAVE = 20;  // How many enemies per wave
    public static final int NOOF_WAVES = 50;        // How many waves we want to define
    
    private final short[] mWaveDefinitions;

    Enemy_WaveDefinitions()
    {
        // New short arrays are zero filled, so unset waves spawn enemy type 0. Values must be
        // enemy types 0 to 4.
        mWaveDefinitions = new short[NOOF_WAVES];

        //enemy type per wave, unset waves stay 0
        mWaveDefinitions[2] = 1;
        mWaveDefinitions[4] = 3;
        mWaveDefinitions[5] = 1;
        mWaveDefinitions[7] = 3;
        mWaveDefinitions[8] = 1;
        mWaveDefinitions[9] = 4;
        mWaveDefinitions[11] = 3;
        mWaveDefinitions[12] = 1;
        mWaveDefinitions[13] = 2;
        mWaveDefinitions[15] = 3;
        mWaveDefinitions[16] = 1;
        mWaveDefinitions[17] = 2;
        mWaveDefinitions[19] = 4;
        // From wave 20 on, types repeat in a five-wave cycle: 0, 3, 1, 2, 4.
        mWaveDefinitions[21] = 3;
        mWaveDefinitions[22] = 1;
        mWaveDefinitions[23] = 2;
        mWaveDefinitions[24] = 4;
        mWaveDefinitions[26] = 3;
        mWaveDefinitions[27] = 1;
        mWaveDefinitions[28] = 2;
        mWaveDefinitions[29] = 4;
        mWaveDefinitions[31] = 3;
        mWaveDefinitions[32] = 1;
        mWaveDefinitions[33] = 2;
        mWaveDefinitions[34] = 4;
        mWaveDefinitions[36] = 3;
        mWaveDefinitions[37] = 1;
        mWaveDefinitions[38] = 2;
        mWaveDefinitions[39] = 4;
        mWaveDefinitions[41] = 3;
        mWaveDefinitions[42] = 1;
        mWaveDefinitions[43] = 2;
        mWaveDefinitions[44] = 4;
        mWaveDefinitions[46] = 3;
        mWaveDefinitions[47] = 1;
        mWaveDefinitions[48] = 2;
        mWaveDefinitions[49] = 4;
    }

    public short getNextWave(int waveNum)
    {
    	// waves past the end loop round to the start
    	return mWaveDefinitions[waveNum % NOOF_WAVES];
    }
}
