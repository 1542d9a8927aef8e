package edu.bu.pas.othello.utils;

/**
 * A transposition table for search algorithms.
 * 
 * Features:
 * - Configurable size, rounded up to a power of 2 for fast index masking
 * - Replacement scheme based on generation and search depth
 * - Not thread-safe
 * - Tracks collision statistics and hit rates
 * 
 * Generation Aging:
 * - incrementGeneration() advances a generation counter
 * - Entries from older generations are always replaced on collision
 */
public class TranspositionTable {

    /**
     * Enum defining the type of bound stored in a TT entry.
     */
    public enum BoundType {
        EXACT,      // Exact value: alpha < value < beta (PV node)
        LOWER,      // Lower bound: value >= beta (failed high, beta cutoff)
        UPPER       // Upper bound: value <= alpha (failed low, alpha cutoff)
    }

    /**
     * A single entry in the transposition table.
     * 
     * Stores all information needed for a search result:
     * - Full position hash for collision detection
     * - Depth of search (higher depth = more reliable)
     * - Score and bound type
     * - Best move found (for move ordering)
     * - Generation counter for aging
     */
    public class TTEntry {
        public long hash;          // Full position hash (for collision detection)
        public int depth;          // Search depth for this entry
        public int value;          // Evaluation score
        public BoundType boundType; // Type of bound (EXACT, LOWER, UPPER), null when empty
        public int bestMove;       // Best move found (-1 if none)
        public int generation;     // Generation counter (for aging)

        /**
         * Creates an empty entry.
         */
        public TTEntry() {
            // An empty entry is marked only by a null boundType. Depth -1 keeps isValidForDepth
            // false for any non-negative required depth.
            this.update(0L, -1, 0, null, -1, 0);
        }

        /**
         * Updates this TTEntry with new values.
         * 
         * @param hash Full position hash
         * @param depth Search depth
         * @param value Evaluation score
         * @param boundType Bound type
         * @param bestMove Best move index
         * @param generation Generation counter
         */
        public void update(long hash, int depth, int value, BoundType boundType, int bestMove, int generation) {
            this.hash = hash;
            this.depth = depth;
            this.value = value;
            this.boundType = boundType;
            this.bestMove = bestMove;
            this.generation = generation;
        }

        public boolean isValid() {
            return this.boundType != null;
        }

        public boolean isValidForDepth(int minDepth) {
            // Entry must have reached at least the required depth
            return this.depth >= minDepth;
        }

        /**
         * Call only on an entry returned by get: a null boundType reaching the switch throws
         * NullPointerException. EXACT returns without counting, so the cutoffs statistic counts
         * only bound-based cutoffs.
         */
        public boolean canCauseCutoff(int alpha, int beta, int depth) {
            if (!this.isValidForDepth(depth)) {
                return false;
            }
            
            switch (this.boundType) {
                case EXACT:
                    // Always use exact values
                    return true;
                case LOWER:
                    // Lower bound >= beta causes cutoff
                    if (this.value >= beta) { // Beta cutoff
                        incrementCutoffs();
                        return true;
                    }
                    break;
                case UPPER:
                    // Upper bound <= alpha causes cutoff
                    if (this.value <= alpha) { // Alpha cutoff
                        incrementCutoffs();
                        return true;
                    }
                    break;
            }
            return false;
        }
    }

    // Transposition table storage and configuration
    private final TTEntry[] table;      // Array storing all TTEntries
    /**
     * The table length is a power of two, so hash & sizeMask is always a valid index, even for
     * negative hashes.
     */
    private final int sizeMask;          // Mask for fast modulo (size - 1)
    private int currentGeneration = 0;  // Current search generation number

    /**
     * Constructor with configurable size.
     * 
     * The size is automatically rounded up to the next power of 2 for fast modulo operations
     * (hash & sizeMask instead of hash % size).
     * 
     * @param size Desired number of entries
     */
    public TranspositionTable(int size) {
        // Round up to next power of 2 for fast modulo operation
        int powerOf2 = 1;
        // Sizes of 0 or less still give one entry, and 1000 gives 1024 entries with sizeMask 1023.
        // Size must be at most 1 << 30 for this loop to end.
        while (powerOf2 < size) {
            powerOf2 <<= 1;
        }

        this.table = new TTEntry[powerOf2];
        this.sizeMask = powerOf2 - 1;

        // Initialize all entries
        for (int i = 0; i < powerOf2; i++) {
            // Every slot holds an entry from the start, so put and get never see null and update
            // in place.
            this.table[i] = new TTEntry();
        }
    }

    // Statistics
    private int entryCount = 0;         // Number of entries currently in table
    private long hits = 0;              // Number of successful lookups
    private long misses = 0;            // Number of failed lookups
    private long cutoffs = 0;           // Number of alpha-beta cutoffs triggered
    private long replacements = 0;      // Number of entries replaced
    private long collisions = 0;        // Number of collisions encountered

    /**
     * Stores an entry in the transposition table.
     * 
     * On a collision with a different position, the existing entry is replaced if:
     * 1. It is from an older generation, or
     * 2. The new search is at least as deep
     * 
     * @param hash Full position hash
     * @param depth Search depth
     * @param value Evaluation score
     * @param boundType Bound type (EXACT, LOWER, UPPER)
     * @param bestMove Best move found
     */
    public void put(long hash, int depth, int value, BoundType boundType, int bestMove) {
        // The mask selects only low bits within table length, so the int cast keeps the index in
        // range.
        final int index = (int) (hash & this.sizeMask);
        final TTEntry existing = this.table[index];
        
        // If slot is empty, just insert
        if (!existing.isValid()) {
            existing.update(hash, depth, value, boundType, bestMove, this.currentGeneration);
            // entryCount grows only when an empty slot is first filled. Overwrites and
            // replacements leave it unchanged, and only clear(false) lowers it.
            this.entryCount++;
            return;
        }
        
        // Same position - always update
        if (existing.hash == hash) {
            // The same position is overwritten even by a shallower search, so the latest result
            // for a position wins.
            existing.update(hash, depth, value, boundType, bestMove, this.currentGeneration);
            return;
        }
        
        // Collision - need to decide whether to replace
        this.collisions++;
        
        // Replace if from older generation or searched at least as deep
        if (existing.generation != this.currentGeneration || depth >= existing.depth) {
            // Collisions count only different positions sharing a slot, whether or not the old one
            // is kept. Entries from an older generation lose regardless of depth; within the
            // current generation, equal depth is enough to replace.
            existing.update(hash, depth, value, boundType, bestMove, this.currentGeneration);
            this.replacements++;
        }
    }

    /**
     * Retrieves an entry from the transposition table.
     * 
     * Uses the hash to compute the index, then validates:
     * 1. Entry is valid (not empty)
     * 2. Full hash matches (detects collisions)
     * 
     * @param hash Full position hash to lookup
     * @return TTEntry if found and valid, null otherwise
     */
    public TTEntry get(long hash) {
        final int index = (int) (hash & this.sizeMask);
        final TTEntry entry = this.table[index];
        
        // Verify full hash matches (detect hash collisions)
        if (entry.isValid() && entry.hash == hash) {
            this.hits++;
            // The returned object is the live slot, not a copy; a later put to the same slot
            // overwrites its fields.
            return entry;
        }
        
        this.misses++;
        return null;
    }

    /**
     * Resets the statistics; unless keepEntries is set, also empties all entries
     * and resets the generation.
     */
    public void clear(boolean keepEntries) {
        if (!keepEntries) {
            for (final TTEntry entry : this.table) {
                // Value and generation are left as they are. A null boundType alone marks the slot
                // empty, and the next put overwrites every field.
                entry.hash = 0;
                entry.depth = -1;
                entry.boundType = null;
                entry.bestMove = -1;
            }
            this.currentGeneration = 0;
            this.entryCount = 0;
        }
        
        // Reset stats
        this.hits = 0;
        this.misses = 0;
        this.cutoffs = 0;
        this.replacements = 0;
        this.collisions = 0;
    }

    public String getStatistics() {
        // Guards against division by zero before any lookup; both rates are percentages.
        final double hitRate = this.hits + this.misses > 0 ? (double) this.hits / (this.hits + this.misses) * 100.0 : 0.0;
        final double fillRate = (double) this.entryCount / this.table.length * 100.0;
        
        return String.format(
            "TT Stats: Fill=%.1f%% (%d/%d), Hits=%d, Misses=%d, HitRate=%.1f%%, Cutoffs=%d, Collisions=%d, Replacements=%d",
            fillRate, this.entryCount, this.table.length,
            this.hits, this.misses, hitRate, this.cutoffs, this.collisions, this.replacements
        );
    }

    public void incrementCutoffs() {
        this.cutoffs++;
    }

    public void incrementGeneration() {
        // Only put reads the generation. Bumping it makes every stored entry replaceable on its
        // next collision.
        this.currentGeneration++;
    }

    public int size() {
        return this.entryCount;
    }
}
