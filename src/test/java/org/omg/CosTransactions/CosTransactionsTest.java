/*
 * Checks that a servant registered with the root POA answers calls made through a reference
 * narrowed by the generated helper, and that the helper carries such a reference through a CORBA
 * Any and refuses an Any of another type. Both tests share one ORB, which is created once before
 * any test runs and shut down and destroyed after all of them.
 */
package org.omg.CosTransactions;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

class CosTransactionsTest {
    static ORB orb;

    /** A resource that votes read-only until it has work to commit, and counts its commits. */
    static class CountingResource extends SubtransactionAwareResourcePOA {
        /**
         * The resource only sees work through commit_subtransaction or a direct write, and commit
         * or rollback clears it, so prepare votes read-only again after each outcome.
         */
        int work, commits;
        public Vote prepare() { return work > 0 ? Vote.VoteCommit : Vote.VoteReadOnly; }
        public void commit() { commits++; work = 0; }
        public void rollback() { work = 0; }
        /**
         * A one-phase commit reuses commit, so it is counted in commits too.
         */
        public void commit_one_phase() { commit(); }
        public void forget() { }
        public void commit_subtransaction(Coordinator parent) { work++; }
        public void rollback_subtransaction() { }
    }

    @BeforeAll
    static void startOrb() {
        orb = ORB.init(new String[0], null);
    }

    @AfterAll
    static void stopOrb() {
        orb.shutdown(false);
        orb.destroy();
    }

    @Test
    void servantIsReachedThroughNarrowedReference() throws Exception {
        POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        // The root POA manager has to be activated, or requests through the reference would not be
        // dispatched to the servant.
        root.the_POAManager().activate();
        CountingResource servant = new CountingResource();
        Resource resource = ResourceHelper.narrow(root.servant_to_reference(servant));

        assertEquals(Vote.VoteReadOnly, resource.prepare());
        // The servant's field is set directly, and the next prepare goes through the reference, so
        // the changed vote shows the call reached this same object.
        servant.work = 2;
        assertEquals(Vote.VoteCommit, resource.prepare());
        resource.commit();
        assertEquals(1, servant.commits);

        Any any = orb.create_any();
        ResourceHelper.insert(any, resource);
        // The Any's TypeCode has to equal the helper's type before extract hands back a usable
        // reference.
        assertTrue(any.type().equal(ResourceHelper.type()));
        servant.work = 1;
        assertEquals(Vote.VoteCommit, ResourceHelper.extract(any).prepare());
    }

    @Test
    void extractFromAnyOfAnotherTypeFails() {
        Any other = orb.create_any();
        other.insert_long(7);
        // An Any holding a long has a different TypeCode, so the helper's extract throws MARSHAL
        // rather than reading it.
        assertThrows(org.omg.CORBA.MARSHAL.class, () -> HeuristicMixedHelper.extract(other));
    }
}
