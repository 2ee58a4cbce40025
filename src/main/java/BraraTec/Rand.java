package BraraTec;

import java.util.Random;

public class Rand {
    
    public Random random;
    
    // Set-up random variable ready to use.
    public Rand() {
        random = new Random();
    }
    
    // Return a random number from 'lo' to 'hi' inclusive. E.g. 1 to 10 (1 = lo, 10 = hi)
    public int rand(int lo,int hi) {
        int num =  hi - lo + 1;
        // The remainder lies in -(num-1)..num-1. Negating folds it into 0..num-1, so results stay
        // within lo..hi.
        int i  = random.nextInt() % num;
        
        if(i < 0) {
            i = -i;
        }
        return lo + i;
    }
}
