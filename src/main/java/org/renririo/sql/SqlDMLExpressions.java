package org.renririo.sql;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.expressions.DbsExpression;
import org.renririo.expressions.DbsExpressionVector;
import org.renririo.expressions.DbsSubQueryExpression;
import org.renririo.expressions.ExpBetween;
import org.renririo.expressions.ExpComparison;
import org.renririo.expressions.ExpComparisonIs;
import org.renririo.expressions.ExpConcatenation;
import org.renririo.expressions.ExpLike;
import org.renririo.expressions.ExpLiteral;
import org.renririo.expressions.ExpLogicalAND;
import org.renririo.expressions.ExpLogicalNOT;
import org.renririo.expressions.ExpLogicalOR;
import org.renririo.expressions.ExpMathOperator;
import org.renririo.expressions.ExpParameter;
import org.renririo.expressions.ExpScalarIn;
import org.renririo.expressions.ExpUnaryMinus;
import org.renririo.expressions.FuncAggregate;
import org.renririo.expressions.FuncCase;
import org.renririo.expressions.FuncCast;
import org.renririo.expressions.FuncDateTime;
import org.renririo.expressions.FuncGroupNum;
import org.renririo.expressions.FuncMath;
import org.renririo.expressions.FuncRound;
import org.renririo.expressions.FuncSequence;
import org.renririo.expressions.FuncSysCols;
import org.renririo.expressions.FuncText;
import org.renririo.expressions.FuncTimeCols;
import org.renririo.query.DbsTopLevelQuery;

/**
 * Parses expressions with an operand stack and an operator stack. An operator's priority group is
 * its id / 100, and a lower group binds tighter.
 */
public abstract class SqlDMLExpressions extends SqlDDL{

protected abstract DbsTopLevelQuery getSelectQuery() throws DbsException;

//get one Expression from current position
//function require other expressions,
//that's why we use one combined function
protected DbsExpression getExpression(int expType) throws DbsException{
   //operands and operators are kept on stacks
   //to get the right evaluation order of expressions
   Vector operands = new Vector();
   Vector operators = new Vector();
   // The mask passed to getToken is TYPE_NORMAL (every bit but TYPE_LEFT_OPERATOR) at the start,
   // after '(' and after every operator except IDO_OUTER_JOIN. After any other token it is TYPE_ALL.
   int tokenType = TYPE_NORMAL;
   int parLevel = 0;
   while (true){
       t.getToken(tokenType);//get next token from the text
       // A bare * is accepted only when expType is EXP_SELECT and it is the first token of the whole
       // expression. After '(', an operand or an operator it is error 1001.
       if (tokenType == TYPE_NORMAL && 
           t.id == IDO_MULTIPLY && 
           expType == EXP_SELECT) {
                       //parameter == *, only for select *
           if (operands.size() > 0 || operators.size() > 0){
               t.throwSyntaxError(12600,1001);
           }//wrong expressions
           
           return new ExpParameter(null,"*");
       }
       tokenType = TYPE_ALL;
       if (t.id == ID_WORD){//may be function or parameter
           String prefix = t.token.toString();
           // Peek at the token after the identifier to tell a qualified name, a function call and
           // a plain parameter apart.
           t.getToken(TYPE_LEFT_OPERATOR);
           if (t.id == IDO_PERIOD) {//next token should be identifier
                                 //or * for select t.*
                                 //or function
               t.getToken();
               if (t.id == ID_WORD){
                   operands.addElement(
                   new ExpParameter(prefix,t.token.toString()));
                   continue;
               }
               if (t.id == IDO_MULTIPLY && 
                           expType == EXP_SELECT) {
                           //parameter == *, only for select t.*
                   if (operands.size() > 0 || operators.size() > 0){
                       t.throwSyntaxError(12600,1002);
                   }//wrong expressions
               return new ExpParameter(prefix,"*");
               }
               // A flat function after prefix and dot becomes FuncSysCols bound to that prefix.
               if (t.typeOf(TYPE_FLAT_FUNCTION)){//flat function
                   operands.addElement(new FuncSysCols(t.id,prefix));
                   continue;
               }
               t.throwSyntaxError(12600,1003);
               continue;
           }//(t.id == IDO_PERIOD)
           if (t.id == IDO_LPARENTHESIS){
                   // getFunction is entered after the '(' and reads through the closing ')'.
                   operands.addElement(getFunction(prefix,expType));
                   continue;
           }//(t.id == IDO_LPARENTHESIS)
           //the token belongs to next expression
           //but prefix should be added to operands
           t.ungetToken();
           operands.addElement(new ExpParameter(null,prefix));
           continue;
       }//(t.id == ID_WORD)
       if (t.typeOf(TYPE_LITERAL)){//literal
           operands.addElement(new ExpLiteral(getLiteral()));
           continue;
       }
       if (t.typeOf(TYPE_FLAT_FUNCTION)){//flat function
           operands.addElement(getFlatFunc(t.id));
           continue;
       }
       if (t.id == IDK_CASE){//case
           operands.addElement(getCaseExpression(expType));
           continue;
       }
       if (t.id == IDO_EXISTS || t.id == IDO_ANY || t.id == IDO_ALL)
       {//subquery operator
           operands.addElement(createExp(t.id,operators,operands));
           continue;
       }
       if (t.typeOf(TYPE_ALL_OPERATORS)){//delimiter
           if (t.id == IDO_LPARENTHESIS){//left parenthesis
               // '(' followed directly by IDK_SELECT is a scalar subquery. It must yield exactly one
               // column and is closed here, so it never changes parLevel.
               if (t.getToken() == IDK_SELECT)//subquery
               {
                   DbsTopLevelQuery q = getSelectQuery();
                   if (q.result.size() != 1) t.throwSyntaxError(12600,1005);
                   if (t.getToken() != IDO_RPARENTHESIS) t.throwSyntaxError(12600, 1006)
                   ;
      
                   operands.addElement(new DbsSubQueryExpression(q, false, 0, null));
                   continue;
               } else{
                   t.ungetToken();
               }
               tokenType = TYPE_NORMAL;
               parLevel ++;
               // IDO_LPARENTHESIS on the operator stack marks an open parenthesis; reductions stop
               // at it.
               operators.addElement(new Integer(IDO_LPARENTHESIS));
               continue;
           }//if (t.id == IDO_LPARENTHESIS)
           if (t.id == IDO_RPARENTHESIS){//right parenthesis
               // A ')' with no open parenthesis ends this expression. It is put back at the end so
               // the caller, such as a function argument list, reads it.
               if (parLevel == 0)
                   break;//right parenthesis from higher expression level
               parLevel --;
               while (true){
                   if (operators.size() == 0) break;
                   Integer boxedOp =
                   (Integer)operators.lastElement();//get operator
                   // IDO_EXPR_OPERATOR_LAST matches no operator in createExp, so a null entry ends in
                   // error 1023.
                   int op = boxedOp != null ? boxedOp.intValue() :
                   IDO_EXPR_OPERATOR_LAST; //this case should never happen
                   operators.setSize(operators.size() - 1);//delete it
                   if (op == IDO_LPARENTHESIS)break;//exit loop
                   operands.addElement(createExp(op,operators,operands));
              }//while
              continue;
          }//if (t.id == IDO_RPARENTHESIS)
          if (t.typeOf(TYPE_EXPR_OPERATOR)){//operator
              if (t.id != IDO_OUTER_JOIN)
                  tokenType = TYPE_NORMAL;
              // Reduce stacked operators whose group is not above the incoming one, so equal
              // groups associate to the left. For example, a stacked 41001 (group 410) is reduced
              // before 44801 (group 448) is pushed. A stacked 44801 stays below an incoming 41001.
              // Consecutive IDO_NOT are not reduced, so they nest to the right.
              while (operators.size() != 0){
                  Integer boxedOp = (Integer)operators.lastElement();
                  int op = boxedOp;
                  if (op == IDO_LPARENTHESIS ||
                      op/100 > t.id/100 ||
                      (op == IDO_NOT && op == t.id))
                      break;
                  operators.setSize(operators.size() - 1);
                  // A pending IDO_BETWEEN or IDO_NOT_BETWEEN absorbs the next IDO_AND. The incoming id
                  // becomes IDO_BETWEEN_AND or IDO_NOT_BETWEEN_AND, is pushed, and is later built
                  // from three operands. Tighter operators above it were reduced already in this
                  // loop. Any other operator reaching it is error 1007.
                  if (op == IDO_BETWEEN || op == IDO_NOT_BETWEEN){
                      //change operation type to correct one
                      if (t.id != IDO_AND) t.throwSyntaxError(12600, 1007);
                      t.id = op + 1;
                      break;
                  }
                  // Likewise IDO_ESCAPE after IDO_LIKE or IDO_NOT_LIKE turns it into the three-operand
                  // form IDO_LIKE_ESCAPE or IDO_NOT_LIKE_ESCAPE.
                  if (t.id == IDO_ESCAPE &&
                      (op == IDO_LIKE || op == IDO_NOT_LIKE)) {
                      t.id = (op + 1);
                      break;
                  }
                  //add operator with higher priority to operands
                  operands.addElement(createExp(op,operators,operands));
              }//while (operators.size() != 0)
              // IDO_IN is built at once from the left operand on the stack and the parenthesised
              // part that follows.
              if (t.id == IDO_IN){
                 operands.addElement(createExp(t.id,operators,operands));
                 continue;
              }//if (t.id == IDO_IN)
              operators.addElement(new Integer(t.id));
              continue;
          }//if (t.typeOf(TYPE_EXPR_OPERATOR))
       }//if (t.typeOf(TYPE_ALL_OPERATORS))
       //unknown token
       break;
    }
    //transfer all operation from stack to vector
    while (operators.size() > 0){
	Integer boxedOp = (Integer)operators.lastElement();//get operator
	int op = boxedOp;
	operators.setSize(operators.size() - 1);//delete it
	operands.addElement(createExp(op,operators,operands));
    }//while (operators.size() > 0)
    // Anything but exactly one operand means missing or surplus operators.
    if (operands.size() != 1) t.throwSyntaxError(12600,1008);
    // The token that ended the expression goes back to the caller.
    t.ungetToken();
    return (DbsExpression)operands.firstElement();
 }
 
 /**
  * Ids IDF_SYS_COLS_FIRST..IDF_SYS_COLS_LAST become FuncSysCols with no prefix; every other flat
  * function becomes FuncTimeCols. Both use t.id, which equals id at the only call site.
  */
 private DbsExpression getFlatFunc(int id){
         if (id >= IDF_SYS_COLS_FIRST &&
             id <= IDF_SYS_COLS_LAST){
             return new FuncSysCols(t.id,null);
         } else {
             return new FuncTimeCols(t.id);
         }
 }

  //              function with expressions
 private DbsExpression getFunction(String name, int expType) throws DbsException{
        DbsExpression result = null;
        DbsExpression firstArg = null;
        DbsExpression secondArg = null;
        DbsExpression thirdArg = null;
        //find function in keywords,
        //number of required arguments in lower 4 bits
        DbsTokenizer.Keyword keyword = t.function(name);
        // A name not found keeps id ID_UNKNOWN. It matches no branch below and ends in error 1010 after
        // its arguments are parsed.
        int id = ID_UNKNOWN;
        int requiredArgs = 0;
        if(keyword!=null){
            id = keyword.id;
            requiredArgs = keyword.type&TYPE_FUNC_ARGNUM;
        }
        if (id >= IDF_AGT_FIRST &&
        id <= IDF_AGT_LAST){//agg
            boolean distinct = false;
            boolean asterisk = false;
            t.getToken();
            // Only IDF_COUNT accepts * in place of an argument, and IDK_DISTINCT sets distinct.
            // IDO_ALL is read and dropped; any other token is put back as the start of the argument.
            if (id == IDF_COUNT && t.id == IDO_MULTIPLY){
                asterisk = true;
            } else if (t.id == IDK_DISTINCT) {
                distinct = true;
            } else if (t.id != IDO_ALL)
                t.ungetToken();
            if(!asterisk)
                firstArg = getExpression(expType);
            result = new FuncAggregate(id,firstArg,distinct,asterisk);
        } else if (id == IDF_TIME_EXTRACT){//extract
            if (t.getToken() != ID_WORD) {
                t.throwSyntaxError(12600, 1028);
            }
            // The word after the name must itself be a function keyword in
            // IDF_TIME_FIELD_FIRST..IDF_TIME_FIELD_LAST. Its id, not IDF_TIME_EXTRACT, is passed to
            // FuncDateTime.
            keyword = t.function(t.token.toString());
            if (keyword == null ||
                keyword.id < IDF_TIME_FIELD_FIRST ||
                keyword.id > IDF_TIME_FIELD_LAST)
                t.throwSyntaxError(12600, 1029);

            if (t.getToken() != IDK_FROM)
                t.throwSyntaxError(12600, 1030);

            firstArg = getExpression(expType);
            result = new FuncDateTime(keyword.id,firstArg);
        }//extract
        else if (id == IDF_CAST){//cast
            firstArg = getExpression(expType);
            if (t.getToken() != IDK_AS)
                t.throwSyntaxError(12600, 1031);
            
            DbsType dataType = getType(null);
            // Put back the token last read so the closing-parenthesis check at the end reads it
            // again.
            t.ungetToken();
            result = new FuncCast(id, firstArg, dataType);
        }
        else {//regular function
            DbsExpressionVector argList = new DbsExpressionVector();
            // An immediate ')' means no arguments; otherwise arguments are read while separated by
            // IDO_COMMA.
            if (t.getToken() != IDO_RPARENTHESIS) {
                t.ungetToken();
                do{
                    argList.addElement(getExpression(expType));
                } while (t.getToken()== IDO_COMMA);
            }
            // requiredArgs is only a minimum. FuncCase gets the whole list, while the other
            // functions get at most the first three arguments.
            if (argList.size() < requiredArgs) 
                t.throwSyntaxError(12600,
                    1025);
 
            // The token that ended the list goes back for the ')' check below.
            t.ungetToken();
            if (argList.size() > 0)
                firstArg = argList.elementAt(0);
            if (argList.size() > 1)
                secondArg = argList.elementAt(1);
            if (argList.size() > 2)
                thirdArg = argList.elementAt(2);
            if (id >= IDF_MATH_FIRST && id <= IDF_MATH_LAST){//math
                result = new FuncMath(id, firstArg, secondArg);
            } else if (id == IDF_ROUND || id == IDF_TRUNC){
                result = new FuncRound(id, firstArg, secondArg);
            } else if (id >= IDF_TEXT_FIRST && id <= IDF_TEXT_LAST){//text
                result = new FuncText(id, firstArg, secondArg, thirdArg);
            } else if (id >= IDF_CASE_FIRST && id <= IDF_CASE_LAST){//case or multi
                result = new FuncCase(id, argList);
            } else if (id == IDF_GROUP_NUM || id == IDF_GROUP_ROW){//group
                result = new FuncGroupNum(id,firstArg);
            } else if (id >= IDF_TIME_FIRST && id <= IDF_TIME_LAST){//datetime
                result = new FuncDateTime(id,firstArg);
            } else if (id >= IDF_CAST_FIRST && id <= IDF_CAST_LAST){//cast to
                result = new FuncCast(id,firstArg,null);
            }  else if (id >= IDF_SEQ_FIRST && id <= IDF_SEQ_LAST){//sequence
                result = new FuncSequence(id,firstArg,secondArg,thirdArg);
            } else {
                t.throwSyntaxError(12600,1010);
            }
        }
        
        if (t.getToken() != IDO_RPARENTHESIS)
            t.throwSyntaxError(12600,1011);

        return result;
 }
 
 private DbsExpression getCaseExpression(int expType) throws DbsException {
        DbsExpressionVector argList = new DbsExpressionVector();
        int id;
        // IDK_WHEN right after the case keyword selects form IDF_CASE_SEARCHED. Otherwise the first
        // expression is the compared value and the form is IDF_CASE_SIMPLE. argList holds the
        // optional value, then pairs introduced by IDK_WHEN and IDK_THEN, then an optional value
        // after IDK_ELSE. IDK_END must close it.
        if (t.getToken() == IDK_WHEN){//case
            id = IDF_CASE_SEARCHED;
        } else { //multi
            id = IDF_CASE_SIMPLE;
            t.ungetToken();
            argList.addElement(getExpression(expType));
            // getExpression puts its terminator back, so read it here to test for IDK_WHEN.
            t.getToken();
        }
        while (t.id == IDK_WHEN){
            argList.addElement(getExpression(expType));
            if (t.getToken() != IDK_THEN)
                t.throwSyntaxError(12600, 
                    1026);
            argList.addElement(getExpression(expType));
            t.getToken();
        }
        if (t.id == IDK_ELSE){
            argList.addElement(getExpression(expType));
            t.getToken();
        }
        if (t.id != IDK_END)
            t.throwSyntaxError(12600, 1027);
        //end
        return new FuncCase(id, argList);
 }

 //get subquery expression
 private DbsExpression getSubQueryFunction(int id, Vector operators, Vector operands) throws DbsException{
        int cmp = IDO_EQUAL;
        DbsExpression arg1 = null;
        
        // For IDO_ANY and IDO_ALL, the comparison pushed just before must be on top of the operator
        // stack, in IDO_COMP_OPERATOR_FIRST..IDO_COMP_OPERATOR_LAST.
        if (id == IDO_ANY || id == IDO_ALL){
            if (operators.size() == 0)
                t.throwSyntaxError(12600, 
                    1012);

            Integer boxedOp = (Integer) operators.lastElement();
            cmp = boxedOp;
            operators.setSize(operators.size() - 1);
            if (cmp < IDO_COMP_OPERATOR_FIRST || cmp > IDO_COMP_OPERATOR_LAST)
                t.throwSyntaxError(12600, 
                    1013);
        }

        // The left operand comes off the operand stack. IDO_EXISTS takes none and leaves arg1 null.
        if (id == IDO_ANY || id == IDO_ALL || 
           id == IDO_IN) {
            if (operands.size() < 1)
                t.throwSyntaxError(12600, 
                    1014);

            arg1 = (DbsExpression)operands.lastElement();
            operands.setSize(operands.size() - 1);
        }
        if (t.getToken() != IDO_LPARENTHESIS) 
            t.throwSyntaxError(12600,
                1015);
        // Without IDK_SELECT after '(' only IDO_IN goes on, as a value list. createScalarIn puts the
        // token back.
        if (t.getToken() != IDK_SELECT){//no subquery
                if (id == IDO_IN) {
                    return createScalarIn(arg1);
                } else {
                    t.throwSyntaxError(12600, 
                        1016);
                }
        }
        DbsTopLevelQuery q = getSelectQuery();
        if (t.getToken() != IDO_RPARENTHESIS) 
            t.throwSyntaxError(12600,
                1017);
        // Each mirrored pair sums to 87207: 43601 with 43606, 43602 with 43605, 43603 with 43604.
        if (id == IDO_ALL) {
            //mirror the comparison within 43601..43606
            cmp = 87207 - cmp;
        }
        DbsExpression expr = new DbsSubQueryExpression(q, true, cmp, arg1);
        // When a left operand is compared with the subquery, the subquery must return one column.
        if ((id == IDO_ANY || id == IDO_ALL || id == IDO_IN) &&
            q.result.size() != 1)
                t.throwSyntaxError(12600,
                    1018);

        if (id == IDO_ALL) {
            //negate expression
            expr = new ExpLogicalNOT(expr);
        }
        return expr;
 }

 DbsExpression createScalarIn(DbsExpression arg) throws DbsException{
    DbsExpressionVector exprs = new DbsExpressionVector();
    exprs.addElement(arg);
    // The first token after '(' is put back to start the first item. exprs[0] is the left operand.
    t.ungetToken();
    do{
        exprs.addElement(getExpression(EXP_IN));
    } while (t.getToken() == IDO_COMMA);
    // Unlike getExpression, this consumes the closing ')'.
    if (t.id != IDO_RPARENTHESIS) 
            t.throwSyntaxError(12600,
                1019);

    return new ExpScalarIn(exprs);
 }

 //create expression object for specific IDs
 DbsExpression createExp(int id,Vector operators,Vector operands)throws DbsException{
        if (id == IDO_IN || t.id == IDO_EXISTS || 
            t.id == IDO_ANY || t.id == IDO_ALL)
            return getSubQueryFunction(id,operators,operands);
        int argCount = 0;//count of arguments
        DbsExpression arg1 = null, arg2 = null, arg3 = null;
        if (id == IDO_NOT || id == IDO_OUTER_JOIN || 
            id == IDO_UNARY_MINUS ||
            id == IDO_UNARY_PLUS)
            argCount = 1;
        else if (id == IDO_CONCAT || 
            (id >= IDO_COMP_OPERATOR_FIRST && id <= IDO_COMP_OPERATOR_LAST) ||
            id == IDO_AND || id == IDO_OR ||
            (id >= IDO_MATH_OPERATOR_FIRST && id <= IDO_MATH_OPERATOR_LAST) ||
            id == IDO_LIKE || id == IDO_NOT_LIKE ||
            id == IDO_IS || id == IDO_IS_NOT)
            argCount = 2;
        else if (id == IDO_BETWEEN_AND || id == IDO_NOT_BETWEEN_AND ||
            id == IDO_LIKE_ESCAPE || id == IDO_NOT_LIKE_ESCAPE)
            argCount = 3;
        // Operands come off the top in source order. For a op b the stack ends [.., a, b], so arg1
        // = a and arg2 = b. Fewer than argCount is error 1020.
        if (argCount > 0){
            int count = operands.size();
            if (count < argCount) t.throwSyntaxError(12600, 
                    1020);

            switch (argCount){
                case 1:
                    arg1 = (DbsExpression)operands.elementAt(count - 1);
                    break;
                case 2:
                    arg1 = (DbsExpression)operands.elementAt(count - 2);
                    arg2 = (DbsExpression)operands.elementAt(count - 1);
                    break;
                case 3:
                    arg1 = (DbsExpression)operands.elementAt(count - 3);
                    arg2 = (DbsExpression)operands.elementAt(count - 2);
                    arg3 = (DbsExpression)operands.elementAt(count - 1);
             }
             operands.setSize(count - argCount);
        }
        if (id == IDO_CONCAT){
            return new ExpConcatenation(arg1, arg2);
        } else if (id >= IDO_COMP_OPERATOR_FIRST &&
                  id <= IDO_COMP_OPERATOR_LAST){//compare
            return new ExpComparison(id,arg1,arg2);
        } else if (id == IDO_AND){//AND
            return new ExpLogicalAND(arg1,arg2);
        } else if (id == IDO_OR){//OR
            return new ExpLogicalOR(arg1,arg2);
        } else if (id == IDO_NOT){//NOT
            return new ExpLogicalNOT(arg1);
        } else if (id == IDO_IS || id == IDO_IS_NOT){//IS NOT
            // The right side of IDO_IS/IDO_IS_NOT must be constant, and only its boolean value is kept.
            if (!arg2.isConst()) t.throwSyntaxError(12600,
                1021);
            return new ExpComparisonIs(id == IDO_IS_NOT, arg1,
                     arg2.getBool());
        } else if (id == IDO_BETWEEN_AND || id == IDO_NOT_BETWEEN_AND){//between
            return new ExpBetween(id == IDO_NOT_BETWEEN_AND, arg1, arg2, arg3);
        } else if (id == IDO_LIKE || id == IDO_LIKE_ESCAPE ||
                   id == IDO_NOT_LIKE || id == IDO_NOT_LIKE_ESCAPE){//like
           return new ExpLike((id == IDO_NOT_LIKE || id == IDO_NOT_LIKE_ESCAPE),
                    arg1, arg2, arg3);
        } else if (id >= IDO_MATH_OPERATOR_FIRST &&
                   id <= IDO_MATH_OPERATOR_LAST){//  +,-,*,/
            return new ExpMathOperator(id,arg1,arg2);
        } else if (id == IDO_OUTER_JOIN) {//outer join
            // IDO_OUTER_JOIN applies only to a parameter. It sets outerJoin and returns the same node.
            if (!arg1.isParameter()) t.throwSyntaxError(12600,
                1022);
            ((ExpParameter)arg1).outerJoin = true;
            return arg1;
        } else if (id == IDO_UNARY_PLUS) {
            return arg1;
        } else if (id == IDO_UNARY_MINUS) {//negate value if it is ExpLiteral
            // A constant numeric literal is negated in place and returned, so -5 stays one literal
            // instead of an ExpUnaryMinus node.
            if (arg1.isConstNumLiteral()) {
                    DbsVariant.negate(((ExpLiteral)arg1).getValue(), ((ExpLiteral)arg1).getValue());
                    return arg1;
            } else {
                return new ExpUnaryMinus(arg1);
            }
        } else {//unknown operation
            t.throwSyntaxError(12600,
                    1023);
            return null;//never execute
        }
  }
}
