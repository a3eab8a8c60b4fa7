/*
 * Records operations with their arguments in three parallel, growable arrays, so each operation's
 * int and object arguments follow those of the operation pushed before it. A caller pushes an
 * operation, which reserves its intParamCount and objectParamCount slots, then fills the object
 * slots through SlotWriter. applyChanges replays every operation in push order, handing each an
 * OperationCursor that points at its own arguments, and then clears the stack. popAndPushTo moves
 * the top operation and its arguments onto another stack.
 */
package app.core

internal class OperationStack : AbstractImageSource() {
    /**
     * All three arrays start with 16 entries and only ever grow; the counts below say how much of
     * each is in use.
     */
    private var operations: Array<Operation?> = arrayOfNulls(16)
    private var intArgs = IntArray(16)
    private var objectArgs = arrayOfNulls<Any?>(16)

    var operationCount: Int = 0

    var intCount: Int = 0

    var objectCount: Int = 0

    /**
     * Compared with the low-bit mask built in runIfGroupMatches.
     */
    var groupBits: Int = 0

    fun clear() {
        operationCount = 0
        intCount = 0
        // Object slots are nulled so the stack holds no references to spent arguments. Int slots
        // need no clearing because the next push overwrites them.
        objectArgs.fill(null, 0, objectCount)
        objectCount = 0
    }

    fun size() = operationCount

    fun isNotEmpty() = size() != 0

    /**
     * Must not be called on an empty stack, since index -1 would throw. Pushing onto other first
     * reserves and counts the destination slots, so other.objectCount minus objectParamCount is
     * where the moved arguments start. Example: objectCount 5 and an operation with 2 object
     * params copies source slots 3 and 4 into other's last two slots, nulls them here, then drops
     * objectCount to 3.
     */
    fun popAndPushTo(other: OperationStack) {
        val operation = operations[--operationCount]!!
        operations[operationCount] = null
        other.push(operation)
        objectArgs.copyInto(
            other.objectArgs,
            other.objectCount - operation.objectParamCount,
            objectCount - operation.objectParamCount,
            objectCount
        )
        objectArgs.fill(null, objectCount - operation.objectParamCount, objectCount)
        // Int arguments move the same way, but the source slots are left in place because the
        // count drop alone frees them.
        intArgs.copyInto(
            other.intArgs,
            other.intCount - operation.intParamCount,
            intCount - operation.intParamCount,
            intCount
        )
        objectCount -= operation.objectParamCount
        intCount -= operation.intParamCount
    }

    fun append(operation: Operation) {
        push(operation)
    }

    fun push(operation: Operation) {
        if (operationCount == operations.size) {
            growOperations()
        }
        // Example: with 16 int slots, 15 in use and an operation needing 3 more, the required size
        // is 18 and growSize returns 32. At 4096 slots the growth is capped at 1024, giving 5120.
        if (intCount + operation.intParamCount > intArgs.size) {
            growIntArray(intArgs.size, intCount + operation.intParamCount)
        }
        if (objectCount + operation.objectParamCount > objectArgs.size) {
            growObjectArray(objectArgs.size, objectCount + operation.objectParamCount)
        }
        operations[operationCount++] = operation
        intCount += operation.intParamCount
        objectCount += operation.objectParamCount
    }

    // Grows by the current size, by at most 1024, and never below the required size
    private fun growSize(currentSize: Int, requiredSize: Int) =
        (currentSize + currentSize.coerceAtMost(1024)).coerceAtLeast(requiredSize)

    private fun growOperations() {
        // Only called when the array is full, so operationCount equals its length. Growth doubles
        // up to 1024 extra slots, for example 16 to 32 or 2048 to 3072, and only one free slot is
        // ever needed.
        val newSize = operationCount.coerceAtMost(1024) + operationCount
        val newOperations = arrayOfNulls<Operation>(newSize)
        operations.copyInto(newOperations, 0, 0, operationCount)
        operations = newOperations
    }

    private fun growIntArray(currentSize: Int, requiredSize: Int) {
        val newSize = growSize(currentSize, requiredSize)
        val newInts = IntArray(newSize)
        intArgs.copyInto(newInts, 0, 0, currentSize)
        intArgs = newInts
    }

    private fun growObjectArray(currentSize: Int, requiredSize: Int) {
        val newSize = growSize(currentSize, requiredSize)
        val newObjects = arrayOfNulls<Any?>(newSize)
        objectArgs.copyInto(newObjects, 0, 0, currentSize)
        objectArgs = newObjects
    }

    fun isEmpty() = size() == 0

    fun runIfGroupMatches(operation: Operation) {
        val groupBitsPath = groupBits
        val groupMask = operation.intParamCount
        // Builds a mask of the low intParamCount bits; for example, 3 gives -1 ushr 29, which is 7
        // (binary 111). Zero is handled separately because Int shifts use only the low 5 bits of
        // the count, so -1 ushr 32 would stay -1 instead of becoming 0.
        val currentGroupBits = if (groupMask == 0) 0 else -1 ushr (32 - groupMask)
        if (groupBitsPath == currentGroupBits) {
            operation.objectParamCount
        }
    }

    fun applyChanges(
        applier: BaseCallback<*>,
        slots: SlotTable,
        rememberManager: RememberManager,
        errorContext: PageLoader
    ) {
        if (isNotEmpty()) {
            // The do-while runs the first operation before any moveNext call, which is why
            // isNotEmpty guards the loop. Each operation reads its arguments through the cursor
            // passed as its first argument.
            OperationCursor().run {
                do {
                    val operation = currentOperation()
                    operation.execute(this, applier, slots, rememberManager, errorContext)
                } while (moveNext())
            }
        }
        // Runs even when nothing was queued, so after every normal return the stack is empty and
        // ready for reuse.
        clear()
    }

    inner class OperationCursor : OperationReader {
        /**
         * opIndex is the operation being run; intOffset and objOffset are the indexes of its first
         * int and object arguments.
         */
        private var opIndex = 0
        private var intOffset = 0
        private var objOffset = 0

        /**
         * The parameter index is relative to the current operation. The cast is unchecked, so a
         * wrong T surfaces as a ClassCastException where the value is used, not here.
         */
        override fun <T> getObject(parameter: Int): T {
            @Suppress("UNCHECKED_CAST")
            return objectArgs[objOffset + parameter] as T
        }

        override fun getInt(parameter: Int): Int {
            return intArgs[intOffset + parameter]
        }

        fun currentOperation() = operations[opIndex]!!

        /**
         * Adds the current operation's parameter counts before advancing, so the offsets point at
         * the next operation's arguments. Example: if operation A has 2 ints and 1 object,
         * operation B reads from intOffset 2 and objOffset 1.
         */
        fun moveNext(): Boolean {
            if (opIndex >= operationCount) return false

            val operation = currentOperation()
            intOffset += operation.intParamCount
            objOffset += operation.objectParamCount

            return ++opIndex < operationCount
        }
    }

    @JvmInline
    value class SlotWriter(val stack: OperationStack) {

        fun <T> setArg(objectIndex: Int, value: T) {
            // Example: objectCount 7 with a top operation of 3 object params gives posObject 4, so
            // setArg(1, v) writes slot 5. Every setter below computes its slots this way.
            val posObject = stack.objectCount - stack.operations[stack.operationCount - 1]!!.objectParamCount
            stack.objectArgs[objectIndex + posObject] = value
        }
    
        fun <T, U> setTwoArgs(intParam1: Int, value1: T, intParam2: Int, value2: U) {
            val posObject = stack.objectCount - stack.operations[stack.operationCount - 1]!!.objectParamCount
            val objectArgs = stack.objectArgs
            objectArgs[intParam1 + posObject] = value1
            objectArgs[posObject + intParam2] = value2
        }
    
        fun <T, U, V, W> setFourArgs(intParam1: Int, value1: T, intParam2: Int, value2: U, intParam3: Int, value3: V, intParam4: Int, value4: W) {
            val posObject = stack.objectCount - stack.operations[stack.operationCount - 1]!!.objectParamCount
            val objectArgs = stack.objectArgs
            objectArgs[intParam1 + posObject] = value1
            objectArgs[intParam2 + posObject] = value2
            objectArgs[intParam3 + posObject] = value3
            objectArgs[posObject + intParam4] = value4
        }
    
        fun <T, U, V> setThreeArgs(intParam1: Int, value1: T, intParam2: Int, value2: U, intParam3: Int, value3: V) {
            val posObject = stack.objectCount - stack.operations[stack.operationCount - 1]!!.objectParamCount
            val objectArgs = stack.objectArgs
            objectArgs[intParam1 + posObject] = value1
            objectArgs[intParam2 + posObject] = value2
            objectArgs[posObject + intParam3] = value3
        }
    }

    @Serializer2
    override fun toString(): String {
        return super.toString()
    }
}
